package core

/**
 * Reports errors that the app survives; they go to the log with their stack trace.
 */
object ErrorReporter {
    /**
     * The object itself, so Java can call ErrorReporter.getInstance().
     */
    @JvmStatic
    val instance: ErrorReporter
        get() = this

    @JvmStatic
    fun report(t: Throwable) {
        Log.logThrowable(t)
    }
}
