/*
 * Holds two bounds as given, and start is not required to be below end.
 */
package common

class FloatRange(private val start: Float, private val end: Float) {
    fun start(): Float = start

    fun end(): Float = end
}
