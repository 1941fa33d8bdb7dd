/*
 * Writes a named marker to the app's info log, prefixed with "trace: ".
 */
package debug

import core.Log

object Trace {
    fun mark(name: String) = Log.info("trace: $name")
}
