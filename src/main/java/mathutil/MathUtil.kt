package mathutil

import common.FloatRange
import rng.RandomSource

object MathUtil {
    /** A random value from a (inclusive) to b. */
    @JvmStatic
    fun randomBetween(a: Float, b: Float): Float = a + (b - a) * RandomSource.instance.nextFloat()

    /**
     * Either bound order works; a reversed range counts down from start.
     */
    @JvmStatic
    fun randomFrom(range: FloatRange): Float = randomBetween(range.start(), range.end())
}
