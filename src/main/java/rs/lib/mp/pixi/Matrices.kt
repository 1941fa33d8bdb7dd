/*
 * Makes 4x4 identity matrices and holds a global debug flag.
 */
package rs.lib.mp.pixi

object Matrices {
    fun identity() = FloatArray(16) { if (it % 5 == 0) 1f else 0f }
}

object PixiConfig {
    @JvmField
    var debug = false
}
