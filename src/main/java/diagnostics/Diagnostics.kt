/*
 * Builds one log line from the allocated native heap and the Java runtime's total memory, each in
 * a readable unit.
 */
package diagnostics

import android.os.Debug
import format.MemoryFormatter

/** Memory statistics for the debug log. */
object Diagnostics {
    @JvmField
    var isEnabled = false

    fun dump() = "native heap " + MemoryFormatter.format(Debug.getNativeHeapAllocatedSize()) +
        ", java heap " + MemoryFormatter.format(Runtime.getRuntime().totalMemory())
}
