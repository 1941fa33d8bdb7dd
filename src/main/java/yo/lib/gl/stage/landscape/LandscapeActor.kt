package yo.lib.gl.stage.landscape

import rs.lib.gl.actor.Actor
import rs.lib.mp.pixi.DisplayObject
import rs.lib.mp.pixi.TextureRegion
import rs.lib.mp.pixi.TouchEvent
import yo.lib.mp.gl.landscape.core.LandscapeView

/** An actor of a landscape, placed and sized by the view's perspective, ticked by it while on stage. */
open class LandscapeActor(val view: LandscapeView, content: DisplayObject) : Actor(content) {
    val landscapeView get() = view
    val context get() = view.getContext()
    var isInteractive = false
    private var zOrderUpdate = false

    /** When on, the parent keeps its actors ordered far to near. */
    fun setZOrderUpdateEnabled(flag: Boolean) { zOrderUpdate = flag }

    fun setClipRect(rect: TextureRegion) { clip = rect }

    /** The content's size at the actor's scale; it is the hit area. */
    fun autoSizeAndHitArea() {
        // The size scales with the actor, while the hit rect stays in the content's own units.
        setSize(content.width * scale, content.height * scale)
        hitRect = TextureRegion(content.x, content.y, content.width, content.height)
    }

    /**
     * Inverse of x in updatePosition: width 800 and z 300 (k 0.5) turn screen 500 into worldX 200.
     */
    fun setScreenX(value: Float) = setWorldX((value - view.getWidth() / 2) / view.perspective(worldZ))

    override fun wantHitTest() = isInteractive

    open fun doTap(e: TouchEvent) {}

    override fun updatePosition() {
        val k = view.perspective(worldZ)
        x = view.getWidth() / 2 + worldX * k
        // worldY is the height above the view's bottom. With height 1000, horizon 400, worldY 0
        // and z 300, y = 400 + 600 × 0.5 = 700.
        y = view.horizonY() + (view.getHeight() - view.horizonY() - worldY) * k
        scaleX = scale * k * directionSign
        scaleY = scale * k
        // Farthest first; children that aren't actors count as farthest.
        if (zOrderUpdate) parent?.children?.sortByDescending { (it as? Actor)?.worldZ ?: Float.MAX_VALUE }
    }

    override fun doAdded() {
        super.doAdded()
        // Ticks only while attached; bound references to tick compare equal, so remove finds it.
        view.onTick.add(::tick)
        // Placed on add, as the view's size may have changed.
        updatePosition()
    }

    override fun doStageRemoved() {
        view.onTick.remove(::tick)
        super.doStageRemoved()
    }
}
