package rs

import org.junit.Assert.assertEquals
import org.junit.Test
import rs.lib.mp.interpolator.InterpolationPoint
import rs.lib.mp.interpolator.Interpolator

class InterpolatorTest {
    /** A caller's subclass, as the class is meant to be extended. */
    class Linear(points: Array<InterpolationPoint>) : Interpolator(points) {
        override fun doInterpolate(t: Float, from: Any, to: Any) = from as Float + ((to as Float) - from) * t
    }

    @Test
    fun clampsOutsideThePointsAndInterpolatesBetween() {
        val linear = Linear(arrayOf(InterpolationPoint(0f, 0f), InterpolationPoint(10f, 100f), InterpolationPoint(20f, 0f)))
        assertEquals(0f, linear[-5f])
        assertEquals(25f, linear[2.5f])
        assertEquals(50f, linear[15f])
        assertEquals(0f, linear[30f])
        assertEquals(25f, linear[2.5f])
    }
}
