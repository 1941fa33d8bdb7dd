package ocean.animal

import rs.lib.mp.pixi.DisplayObject
import rs.lib.mp.pixi.SpriteTree
import yo.lib.mp.gl.landscape.core.LandscapeView
import yo.lib.mp.gl.landscape.core.ReflectionLayer
import yo.lib.mp.gl.landscape.core.WaterLayer

/** The ocean: the sky, the water and the reflections on it, with its art in assets/ocean. */
class OceanLandscape(val view: LandscapeView) : DisplayObject() {
    val spriteTree = SpriteTree(view.stage.renderer, "ocean")
    /**
     * The tree must hold a "sky" sprite, or construction fails.
     */
    private val sky = checkNotNull(spriteTree.createSprite("sky"))
    val waterLayer = WaterLayer(view, spriteTree)
    val reflection = ReflectionLayer(view)

    init {
        // The sky spans the full width down to the horizon and is sized again on each resize.
        view.stage.renderer.resizeSignal().add { sky.setSize(view.getWidth(), view.horizonY()) }
        // Children draw in order: sky, water, then reflections on top.
        addChild(sky)
        addChild(waterLayer)
        addChild(reflection)
        view.root.addChild(this)
    }
}
