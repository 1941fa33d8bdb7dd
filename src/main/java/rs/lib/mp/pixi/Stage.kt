package rs.lib.mp.pixi

/** The tree a renderer draws, under [root], with the size of the view. */
class Stage(val renderer: Renderer) {
    val root = DisplayObject()

    fun interface Builder {
        fun create(renderer: Renderer): Stage
    }

    fun getWidth() = root.width

    fun setSize(width: Int, height: Int) = root.setSize(width.toFloat(), height.toFloat())

    /** Updates the colour and stage transforms and hands each visible renderable to the renderer. */
    fun updateTransform() = update(root, floatArrayOf(1f, 1f, 0f, 0f, 1f, 0f, 0f), false)

    private fun update(o: DisplayObject, parentWorld: FloatArray, colorChanged: Boolean) {
        // A hidden object skips its whole subtree, so those transforms stay stale until it is
        // shown.
        if (!o.visible) return
        // A changed composite makes the children recompute theirs.
        val changed = colorChanged || o.isColorTransformInvalid
        if (changed) o.updateColorTransform()
        o.updateWorld(parentWorld)
        if (o.isRenderable) renderer.renderDisplayObject(o)
        // Iterates a copy, so a renderer callback may change children.
        o.children.toList().forEach { update(it, o.world, changed) }
    }

    fun dispose() = root.children.toList().forEach { root.removeChild(it) }
}
