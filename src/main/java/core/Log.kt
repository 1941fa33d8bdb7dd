package core

/**
 * The app's log, written to Android's log under one tag unless a tag is given.
 */
object Log {
    private const val TAG = "yo"

    @JvmStatic
    fun info(message: String?) {
        // A null message is logged as the text "null".
        android.util.Log.i(TAG, message.toString())
    }

    /**
     * Uses the given tag instead of the app's.
     */
    @JvmStatic
    fun error(tag: String, message: String) {
        android.util.Log.e(tag, message)
    }

    @JvmStatic
    fun logThrowable(t: Throwable) {
        android.util.Log.e(TAG, t.toString(), t)
    }
}
