/*
 * Decodes an asset image, uploads it into a base texture and raises the manager's loaded count.
 * Without a given base, it creates one with this filter, registers it, and gives it a load-task
 * builder that makes a new AndroidTexture for the same path and base.
 */
package rs.lib.android.pixi

import android.graphics.BitmapFactory
import core.AppContextProvider
import rs.lib.mp.pixi.Renderer
import rs.lib.mp.pixi.TextureBase

/** Loads an asset into [base] or a new registered texture whose builder loads it again. */
class AndroidTexture(private val renderer: Renderer, private val path: String, private val base: AndroidBaseTexture? = null) : TextureBase() {
    override fun doStart() {
        val manager = renderer.textureManager()
        val base = base ?: AndroidBaseTexture(manager, path).also {
            it.filter = filter
            it.loadTaskBuilder = object : Factory() {
                override fun create() = AndroidTexture(renderer, path, it)
            }
            manager.textures.add(it)
        }
        texture = base
        val bitmap = AppContextProvider.context().assets.open(path).use { BitmapFactory.decodeStream(it) }
        base.upload(bitmap)
        bitmap.recycle()
        manager.setLoadedCount(manager.loadedCount + 1)
        finish()
    }
}
