package curves

import kotlin.math.asinh
import kotlin.math.sqrt

object Curves {
    /**
     * Length of the parabola y = height * (t / width)^2 from t = 0 to t = x: for x = width, half of
     * a jump that is width wide on each side of its top and height high.
     */
    @JvmStatic
    fun arcLength(x: Float, width: Float, height: Float): Float {
        // a is the slope's rate, y' = a·t: height 2 and width 2 give a = 1.
        val a = 2 * height / (width * width)
        // A flat curve is as long as x itself.
        if (a == 0f) return x
        val ax = a * x
        return (ax * sqrt(1 + ax * ax) + asinh(ax)) / (2 * a)
    }

    /** The value held to 0..1. */
    @JvmStatic
    fun clamp(value: Float): Float = value.coerceIn(0f, 1f)
}
