package n6

/**
 * A piece of work that ReadyNotifier runs on the main thread once the app is ready.
 */
fun interface Task {
    /**
     * Run once, on the main thread.
     */
    fun run()
}
