/*
 * A single app-wide switch that Java code can set as a plain field.
 */
package core

object DebugFlags {
    @JvmField
    var enabled = false
}
