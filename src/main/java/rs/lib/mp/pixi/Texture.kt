/*
 * Declares textures, which leave their manager's list on dispose. Also declares rectangular
 * regions, a texture paired with a region, and a loader for asset images.
 */
package rs.lib.mp.pixi

/** A GPU texture, registered with its texture module until disposed. */
abstract class Texture(val textureManager: RendererModule, val name: String) {
    var isDisposed = false
        private set
    var filter = 2
    var hackScale = 1f
    var width = 0
    var height = 0

    abstract fun bind(unit: Int)

    open fun dispose() {
        isDisposed = true
        textureManager.textures.remove(this)
    }
}

class TextureRegion(val x: Float, val y: Float, val width: Float, val height: Float)

data class SubTexture(val texture: Texture, val region: TextureRegion)

object PixiTextures {
    /**
     * The returned task loads nothing until it is started.
     */
    fun load(renderer: Renderer, path: String): TextureBase = rs.lib.android.pixi.AndroidTexture(renderer, path)
}
