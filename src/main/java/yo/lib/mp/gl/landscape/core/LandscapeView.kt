package yo.lib.mp.gl.landscape.core

import core.TimeUtil
import landscapecontext.LandscapeContext
import rs.lib.mp.event.Signal
import rs.lib.mp.pixi.DisplayObject
import rs.lib.mp.pixi.Stage

/** Shows a landscape under [root], seen from above the water at the bottom of the view. */
class LandscapeView(val stage: Stage) {
    private val context = LandscapeContext(stage)
    /**
     * Attached to the stage's root from creation.
     */
    val root = DisplayObject().also { stage.root.addChild(it) }
    /** Told the time of each frame. */
    val onTick = Signal<Long>()

    fun getContext() = context
    fun getWidth() = stage.renderer.viewWidth().toFloat()
    /**
     * Taken from the renderer's view size, 0 until that is set.
     */
    fun getHeight() = stage.renderer.viewHeight().toFloat()
    /**
     * 40% down the view: 400 in a view 1000 high.
     */
    fun horizonY() = getHeight() * 0.4f
    fun tick() = onTick.dispatch(TimeUtil.now())

    /** The screen scale of what is at depth [z]: 1 at z = 0, a half at z = 300. */
    fun perspective(z: Float) = 300f / (300f + z)
}
