package rs.lib.mp.color

/** Colour transforms as 8 floats: RGBA multipliers, then RGBA offsets. */
object ColorTransforms {
    fun create() = floatArrayOf(1f, 1f, 1f, 1f, 0f, 0f, 0f, 0f)

    /** [ct] applied first, then [parent]; written into [out]. */
    fun combine(ct: FloatArray, parent: FloatArray, out: FloatArray): FloatArray {
        for (i in 0..3) {
            // The offset is written before the multiplier, so out may be ct or parent. For
            // example, offset 10 with parent ×0.5 +20 gives 25.
            out[i + 4] = ct[i + 4] * parent[i] + parent[i + 4]
            out[i] = ct[i] * parent[i]
        }
        return out
    }
}
