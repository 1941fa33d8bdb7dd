/*
 * Lists the textures registered with a renderer, along with a count that texture loaders raise.
 */
package rs.lib.mp.pixi

/** The textures registered with a renderer. */
open class RendererModule(val renderer: Renderer) {
    val textures = ArrayList<Texture>()
    var loadedCount = 0
        private set

    fun textures(): List<Texture> = textures
    fun isRegistered(texture: Texture) = texture in textures
    fun setLoadedCount(value: Int) { loadedCount = value }
    fun memoryBytes(): Long = textures.sumOf { 4L * it.width * it.height }
    open fun reload() {}
    open fun update() {}
    /**
     * Iterates over a copy, since each dispose removes its texture from this list.
     */
    open fun dispose() { textures.toList().forEach { it.dispose() } }
}
