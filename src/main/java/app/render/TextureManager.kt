/*
 * Owns the GL texture lifecycle for one Renderer. reload, called by GlRenderer for each new
 * surface, clears every known texture's GL id and reloads those that have a load task, all inside
 * one ParallelTask. update is called every drawn frame and only does periodic diagnostic logging.
 * loadTexture goes through PixiTextures, and updateSubImage uploads a bitmap region on the GL
 * thread.
 */
package app.render

import android.graphics.Bitmap
import android.opengl.GLES20
import android.opengl.GLUtils
import core.DebugFlags
import core.ErrorReporter
import core.Log
import core.TimeUtil
import diagnostics.Diagnostics
import rs.lib.android.pixi.AndroidBaseTexture
import rs.lib.android.pixi.AndroidTexture
import rs.lib.mp.event.Signal
import rs.lib.mp.pixi.PixiConfig
import rs.lib.mp.pixi.PixiTextures
import rs.lib.mp.pixi.Renderer
import rs.lib.mp.pixi.RendererModule
import rs.lib.mp.task.ParallelTask
import debug.Trace

class TextureManager(renderer: Renderer) : RendererModule(renderer) {

    @JvmField
    val loadedSignal = Signal<Any?>()
    /**
     * Holds the most recent reload job; it is cleared on dispose.
     */
    var reloadTask: ParallelTask? = null
        private set
    /**
     * Only the first GL error after a sub-image upload is reported for each manager.
     */
    private var glErrorReported = false

    companion object {
        /**
         * Lives in the companion, so every manager shares one counter and the 200-update cadence
         * counts updates from all of them together.
         */
        private var tickCount = 0
    }

    override fun dispose() {
        reloadTask = null
        super.dispose()
    }

    /**
     * Textures without a loadTaskBuilder keep id -1 and get no task. loadedSignal fires before the
     * reload task starts.
     */
    override fun reload() {
        if (PixiConfig.debug) {
            Log.info("RELOAD TEXTURES, TextureManager.invalidateTextures(), textures.size()=${textures().size}, name=${renderer.name}")
        }
        setLoadedCount(0)
        val reloadTask = ParallelTask()
        reloadTask.name = "TextureManager.ReloadTask"
        this.reloadTask = reloadTask
        for (texture in textures()) {
            val aBaseTexture = texture as AndroidBaseTexture
            aBaseTexture.setId(-1)
            val loadTaskBuilder = aBaseTexture.loadTaskBuilder
            if (loadTaskBuilder != null) {
                val task = loadTaskBuilder.create()
                reloadTask.add(task, true)
            }
        }
        loadedSignal.dispatch(null)
        reloadTask.start()
    }

    override fun update() {
        if (DebugFlags.enabled && Diagnostics.isEnabled) {
            // Dump the bitmap statistics every 200 updates
            if (tickCount % 200 == 0) {
                TimeUtil.ticker().schedule {
                    Log.info(("\n    BitmapManager...\n    " + Diagnostics.dump() + "\n    ").trimIndent())
                }
            }
            tickCount++
        }
    }

    fun loadTexture(path: String, filter: Int): AndroidTexture {
        return loadTextureOn(renderer, path, filter)
    }

    /**
     * The filter is set before start, so loading runs with it applied.
     */
    fun loadTextureOn(renderer: Renderer, path: String, filter: Int): AndroidTexture {
        return PixiTextures.load(renderer, path).apply {
            this.filter = filter
            start()
        } as AndroidTexture
    }

    fun updateSubImage(texture: AndroidBaseTexture, x: Int, y: Int, bitmap: Bitmap) {
        // The texture must already be registered; otherwise error() throws IllegalStateException
        // on the calling thread.
        if (!textures().contains(texture)) {
            error("TextureManager.texSubImage2D(), texture is missing in textures, name=${texture.name}")
        }
        renderer.runOnGlThread {
            if (DebugFlags.enabled) {
                Trace.mark("before texSubImage2D()")
            }
            // Disposal is checked when the job runs on the GL thread, because the texture may be
            // disposed after the job is scheduled.
            if (texture.isDisposed) return@runOnGlThread
            // Binding to unit 0 makes texSubImage2D write into this texture.
            texture.bind(0)
            GLUtils.texSubImage2D(GLES20.GL_TEXTURE_2D, 0, x, y, bitmap, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE)
            if (DebugFlags.enabled) {
                Trace.mark("glTexSubImage2D, x=$x, y=$y, bitmap.width=${bitmap.width}, bitmap.height=${bitmap.height}, baseTexture.width=${texture.width}, baseTexture.height=${texture.height}")
                // glGetError is only checked while DebugFlags is enabled.
                val error = GLES20.glGetError()
                if (error != GLES20.GL_NO_ERROR && !glErrorReported) {
                    ErrorReporter.report(IllegalStateException("glTexSubImage2D, GLES20 error=$error"))
                    glErrorReported = true
                }
            }
        }
    }
}
