package rs.lib.mp.pixi

/** Sprites from the art in the assets folder [path]: the sprite named x shows x.png, loaded once. */
class SpriteTree(private val renderer: Renderer, private val path: String) {
    private val textures = HashMap<String, Texture>()

    /** Null when there is no such art. */
    fun createSprite(name: String): SubTextureSprite? {
        // A failed load gives null and is not cached, so a later call tries again.
        val texture = textures[name] ?: runCatching { PixiTextures.load(renderer, "$path/$name.png").apply { start() }.texture }
            .getOrNull()?.also { textures[name] = it } ?: return null
        // The sprite covers the whole texture.
        return SubTextureSprite(SubTexture(texture, TextureRegion(0f, 0f, texture.width.toFloat(), texture.height.toFloat())))
    }
}
