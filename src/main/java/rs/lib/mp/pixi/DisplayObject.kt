package rs.lib.mp.pixi

import rs.lib.mp.color.ColorTransforms
import kotlin.math.cos
import kotlin.math.sin

/** A node of the stage: its place, scale, rotation, alpha, colour transform, clip and children. */
open class DisplayObject {
    var parent: DisplayObject? = null
        private set
    val children = ArrayList<DisplayObject>()
    @JvmField
    var x = 0f
    @JvmField
    var y = 0f
    private var rotation = 0f
    var scaleX = 1f
    var scaleY = 1f
    var alpha = 1f
    var visible = true
    var isRenderable = false
    var hitRect: TextureRegion? = null
    /** Draws only inside this local rect, children too. */
    var clip: TextureRegion? = null
    /** RGBA multipliers then RGBA offsets; null for none. */
    var colorTransform: FloatArray? = null
        set(value) {
            field = value
            // Marks it so the next stage update recomputes this object's composite and its
            // children's.
            isColorTransformInvalid = true
        }
    var compositeColorTransform: FloatArray? = null
    var isColorTransformInvalid = false
    /** To stage coordinates: X = [0] x + [5] y + [2], Y = [6] x + [1] y + [3]; [4] is the alpha on stage. */
    val world = floatArrayOf(1f, 1f, 0f, 0f, 1f, 0f, 0f)
    open var width = 0f
    open var height = 0f

    open fun setSize(width: Float, height: Float) {
        this.width = width
        this.height = height
    }

    /**
     * Visible only when it and every ancestor are.
     */
    fun isWorldVisible(): Boolean = visible && parent?.isWorldVisible() ?: true

    open fun wantHitTest() = false

    /** Inside hitRect, its left and top edges included. */
    open fun hitTest(x: Float, y: Float): Boolean {
        val r = hitRect ?: return false
        // The right and bottom edges are excluded: x 0, width 10 hits from 0 up to but not
        // including 10.
        return x >= r.x && x < r.x + r.width && y >= r.y && y < r.y + r.height
    }

    fun getX() = x
    fun setX(value: Float) { x = value }
    fun getY() = y
    fun setY(value: Float) { y = value }
    /** Radians, clockwise on screen. */
    fun getRotation() = rotation
    fun setRotation(value: Float) { rotation = value }

    /** The colour transform to change; [applyColorTransform] applies it. */
    fun requestColorTransform() = colorTransform ?: ColorTransforms.create().also { colorTransform = it }
    fun applyColorTransform() { isColorTransformInvalid = true }

    open fun doAdded() {}

    /** Called when the object leaves the stage; tells its children too. */
    open fun doStageRemoved() { children.forEach { it.doStageRemoved() } }

    fun addChild(child: DisplayObject) {
        // The child leaves its old parent first, so it is never in two children lists.
        child.parent?.removeChild(child)
        children.add(child)
        child.parent = this
        child.doAdded()
    }

    fun removeChild(child: DisplayObject) {
        // If it is not a child, nothing happens and no removal callback runs.
        if (!children.remove(child)) return
        child.parent = null
        child.doStageRemoved()
    }

    open fun updateColorTransform() {
        val own = colorTransform
        val p = parent?.compositeColorTransform
        // With only one of own and the parent's, that array is used as it is; with both, own is
        // applied first, then the parent's.
        compositeColorTransform = if (own == null || p == null) own ?: p
            else ColorTransforms.combine(own, p, compositeColorTransform ?: ColorTransforms.create())
        isColorTransformInvalid = false
    }

    internal fun updateWorld(p: FloatArray) {
        // The x axis turned by rotation and scaled by scaleX, and the y axis scaled by scaleY.
        val a = cos(rotation) * scaleX
        val b = sin(rotation) * scaleX
        val c = -sin(rotation) * scaleY
        val d = cos(rotation) * scaleY
        world[0] = p[0] * a + p[5] * b
        world[6] = p[6] * a + p[1] * b
        world[5] = p[0] * c + p[5] * d
        world[1] = p[6] * c + p[1] * d
        // The local position goes through the parent's transform; alpha multiplies down the tree.
        world[2] = p[0] * x + p[5] * y + p[2]
        world[3] = p[6] * x + p[1] * y + p[3]
        world[4] = p[4] * alpha
    }

    fun globalToLocal(p: Point, out: Point): Point {
        val dx = p.x - world[2]
        val dy = p.y - world[3]
        // Inverts the world transform. det is 0 when a scale is 0 in the chain, and the results
        // are then infinite or NaN.
        val det = world[0] * world[1] - world[5] * world[6]
        out.x = (world[1] * dx - world[5] * dy) / det
        out.y = (world[0] * dy - world[6] * dx) / det
        return out
    }
}
