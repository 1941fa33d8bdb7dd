package yo.lib.mp.gl.landscape.core

import rs.lib.mp.pixi.DisplayObject
import rs.lib.mp.pixi.Point
import rs.lib.mp.pixi.SpriteTree

/** The water from the horizon down, with ripples where things touch it. */
class WaterLayer(private val view: LandscapeView, private val tree: SpriteTree) : DisplayObject() {
    /**
     * Throws at construction if the water art cannot be loaded.
     */
    private val water = checkNotNull(tree.createSprite("water"))
    private val touch = InteractiveTouch()

    init {
        addChild(water)
        // Placed only on resize; until the first resize the water keeps its initial place and
        // size.
        view.stage.renderer.resizeSignal().add {
            water.y = view.horizonY()
            water.setSize(view.getWidth(), view.getHeight() - water.y)
        }
    }

    fun getInteractiveTouch() = touch
    fun getLandscapeView() = view

    /** Touches of the water, each from a wakepoint that shows a ripple where it last touched. */
    class InteractiveTouch {
        private var lastId = 0
        /** The last touch of each registered wakepoint, in view sizes (0..1); null before the first. */
        val wakepoints = HashMap<Int, Point?>()
        private val ripples = HashMap<Int, DisplayObject>()

        /**
         * Ids start at 1 and are never reused.
         */
        fun registerWakepoint() = (++lastId).also { wakepoints[it] = null }

        fun unregisterWakepoint(id: Int) {
            wakepoints.remove(id)
            ripples.remove(id)?.let { it.parent?.removeChild(it) }
        }

        fun onTouch(layer: WaterLayer, point: Point, id: Int) {
            // Touches from unregistered ids are ignored.
            if (id !in wakepoints) return
            wakepoints[id] = point
            // One ripple for each wakepoint, added at its first touch.
            val ripple = ripples.getOrPut(id) { checkNotNull(layer.tree.createSprite("ripple")).also { layer.addChild(it) } }
            // Centred on the touch: x 0.5 in an 800-wide view with a 100-wide ripple gives 350.
            ripple.x = point.x * layer.view.getWidth() - ripple.width / 2
            ripple.y = point.y * layer.view.getHeight() - ripple.height / 2
        }
    }
}
