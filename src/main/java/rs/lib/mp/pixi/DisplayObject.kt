package rs.lib.mp.pixi

import rs.lib.mp.color.ColorTransforms

/** A node of the stage: its place, scale, alpha, colour transform and children. */
open class DisplayObject {
    var parent: DisplayObject? = null
        private set
    val children = ArrayList<DisplayObject>()
    var x = 0f
    var y = 0f
    var scaleX = 1f
    var scaleY = 1f
    var alpha = 1f
    var visible = true
    var isRenderable = false
    var hitRect: TextureRegion? = null
    /** RGBA multipliers then RGBA offsets; null for none. */
    var colorTransform: FloatArray? = null
        set(value) {
            field = value
            isColorTransformInvalid = true
        }
    var compositeColorTransform: FloatArray? = null
    var isColorTransformInvalid = false
    /** Scale x, y, offset x, y to stage coordinates, and the alpha on stage. */
    val world = floatArrayOf(1f, 1f, 0f, 0f, 1f)
    open var width = 0f
    open var height = 0f

    open fun setSize(width: Float, height: Float) {
        this.width = width
        this.height = height
    }

    fun isWorldVisible(): Boolean = visible && parent?.isWorldVisible() ?: true

    open fun wantHitTest() = false

    /** Inside hitRect, its left and top edges included. */
    open fun hitTest(x: Float, y: Float): Boolean {
        val r = hitRect ?: return false
        return x >= r.x && x < r.x + r.width && y >= r.y && y < r.y + r.height
    }

    open fun doAdded() {}

    fun addChild(child: DisplayObject) {
        child.parent?.removeChild(child)
        children.add(child)
        child.parent = this
        child.doAdded()
    }

    fun removeChild(child: DisplayObject) {
        if (children.remove(child)) child.parent = null
    }

    open fun updateColorTransform() {
        val own = colorTransform
        val p = parent?.compositeColorTransform
        compositeColorTransform = if (own == null || p == null) own ?: p
            else ColorTransforms.combine(own, p, compositeColorTransform ?: ColorTransforms.create())
        isColorTransformInvalid = false
    }

    internal fun updateWorld(p: FloatArray) {
        world[0] = p[0] * scaleX
        world[1] = p[1] * scaleY
        world[2] = p[0] * x + p[2]
        world[3] = p[1] * y + p[3]
        world[4] = p[4] * alpha
    }

    fun globalToLocal(p: Point, out: Point): Point {
        out.x = (p.x - world[2]) / world[0]
        out.y = (p.y - world[3]) / world[1]
        return out
    }
}
