package format

import java.util.Locale

object MemoryFormatter {
    /** A byte count in the largest unit that keeps it at 1 or more, as "1.5 GB". */
    @JvmStatic
    fun format(bytes: Long): String {
        var value = bytes.toDouble()
        var unit = 0
        // Stops at TB: 1536 bytes give "1.5 KB".
        while (value >= 1024 && unit < UNITS.size - 1) {
            value /= 1024
            unit++
        }
        // Locale.US keeps the decimal separator a dot.
        return String.format(Locale.US, "%.1f %s", value, UNITS[unit])
    }

    /** A setting's value passed on as it is, null as empty. */
    @JvmStatic
    fun format(value: String?): String = value ?: ""

    private val UNITS = arrayOf("B", "KB", "MB", "GB", "TB")
}
