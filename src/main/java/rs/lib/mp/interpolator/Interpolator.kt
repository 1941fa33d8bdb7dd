/*
 * Stores the x and y values of a point array as two parallel lists and answers get(x) by finding
 * the interval that contains x, starting from a cached index. Values outside the range clamp to
 * the first or last y. The fraction inside the interval goes to doInterpolate, which subclasses
 * override. The search assumes that x values rise.
 */
package rs.lib.mp.interpolator

open class Interpolator(input: Array<InterpolationPoint>) {
    lateinit var xVector: ArrayList<Float>
        protected set
    lateinit var yVector: ArrayList<Any>
        protected set
    /**
     * This is where the search starts. get leaves it at the left end of the last interval it
     * found, so lookups close together take only a few steps.
     */
    protected var index = 0


    init {
        setInput(input)
    }

    operator fun get(x: Float): Any {
        // searching for interval
        var i = index
        var px = xVector[i]
        if (x < px) {
            while (true) {
                if (i == 0) {
                    // value is below minimum
                    return yVector[i]
                }
                i--
                index = i
                px = xVector[i]
                if (x >= px) {
                    break
                }
            }
        }
        val m = xVector.size
        while (x >= px) {
            i++
            if (i == m) {
                // value is above maximum
                return yVector[m - 1]
            }
            px = xVector[i]
            index = i - 1
        }
        val pLeft = xVector[i - 1]
        // For x points 0, 10, 20 and get(5), the search ends with i=1, so pLeft=0 and px=10. The
        // fraction is 0.5, which blends y0 and y1.
        val fraction = (x - pLeft) / (px - pLeft)
        return doInterpolate(fraction, yVector[i - 1], yVector[i])
    }

    fun setInput(input: Array<InterpolationPoint>) {
        xVector = ArrayList()
        yVector = ArrayList()
        for (point in input) {
            xVector.add(point.x)
            yVector.add(point.y)
        }
        // With empty input this is 0, and get then fails when it reads xVector[0].
        index = xVector.size / 2
    }

    protected open fun doInterpolate(t: Float, from: Any, to: Any): Any {
        throw NullPointerException()
    }
}
