package o5

import core.Log

/**
 * The notification receivers' log, written to the app's log.
 */
object Logger {
    @JvmStatic
    fun log(tag: String, msg: String) {
        // Logged at info level under the app's tag, as "tag: msg".
        Log.info("$tag: $msg")
    }
}
