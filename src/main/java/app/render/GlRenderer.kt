/*
 * Bridges GLSurfaceView's callbacks to a pixi Stage. onSurfaceCreated records GL limits and builds
 * the stage once; the next onSurfaceChanged either fully rebuilds for a new surface or just
 * resizes. onDrawFrame runs the pre-frame queue, draws, runs the post-frame queue and fires
 * signals, while drawFrame sleeps to hold fpsLimit and measures fps per second. An IdleTimer,
 * restarted on animated frames, pauses drawing once it fires. disposeGl tears down the stage,
 * StageRenderer, textures and render context.
 */
package app.render

import android.opengl.GLES20
import android.opengl.GLSurfaceView
import surface.SurfaceViewWrapper
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10
import kotlin.math.min
import timer.IdleTimer
import core.ErrorReporter
import draw.StageRenderer
import rs.lib.mp.event.Event
import rs.lib.mp.event.EventListener
import rs.lib.mp.event.Signal
import rs.lib.mp.pixi.Matrices
import rs.lib.mp.pixi.Renderer
import rs.lib.mp.pixi.RendererModule
import rs.lib.mp.pixi.Stage
import rs.lib.mp.pixi.DisplayObject
import settings.Settings

open class GlRenderer(name: String, private val surfaceView: GLSurfaceView, private val stageBuilder: Stage.Builder) : Renderer(name), GLSurfaceView.Renderer {

    /**
     * Non-null once a surface has been created; a second creation while it is still set is
     * reported as a lost context.
     */
    @JvmField
    var glContext: GL10? = null
    /**
     * While true, onDrawFrame skips the queues and drawing; it is set by the idle listener or
     * setPaused.
     */
    private var paused = false
    private var stageRenderer: StageRenderer? = null
    // 1000 ms over the initial fps limit of 50.
    private var minFrameTimeMs: Long = 20
    /**
     * Zero means no frame has been timed yet, so the first frame only records the time and is not
     * counted for fps.
     */
    private var lastFrameTimeMs: Long = 0
    private var fpsAccumMs = 0
    private var framesCounted = 0
    var fps: Int = 0
        private set

    val projectionMatrix = Matrices.identity()
    private var fpsLimit = 50
    /**
     * Set by onSurfaceCreated so that the following onSurfaceChanged performs the full rebuild
     * instead of a plain resize.
     */
    private var surfaceNew = true

    private var idleTimer = IdleTimer(2000L, 1)

    @JvmField
    var stage: Stage? = null

    /**
     * Created lazily, and replaced outright in onSurfaceChanged for each new surface.
     */
    private fun getOrCreateRenderer(): StageRenderer {
        if (stageRenderer == null) {
            stageRenderer = StageRenderer(this)
        }
        return stageRenderer!!
    }

    /**
     * Marks the renderer disposed first and detaches the idle listener, then releases owned
     * objects. The render context is only disposed when a surface holder was attached.
     */
    fun disposeGl() {
        setDisposed(true)
        idleTimer.signal.removeListener(idleListener)
        stage?.let {
            it.dispose()
            stage = null
        }
        stageRenderer?.let {
            it.dispose()
            stageRenderer = null
        }
        textureManager().dispose()
        contextHolder().reset()
        if (hasSurface()) {
            renderContext().dispose()
        }
    }

    /**
     * Bytes are integer-divided to KB and then divided to MB, for example 5,242,880 bytes → 5120
     * KB → 5.0 MB.
     */
    fun usedMemoryMb(): Double {
        val memoryKb: Double = (textureManager().memoryBytes() / 1024).toDouble()
        return memoryKb / 1024
    }

    fun getPendingCount(): Int {
        return getOrCreateRenderer().pendingCount()
    }

    fun getStageFps(): Int {
        return getOrCreateRenderer().fps()
    }

    fun getSurfaceView(): GLSurfaceView {
        return surfaceView
    }

    fun reloadTextures() {
        textureManager().reload()
    }

    fun isContextReady(): Boolean {
        return glContext != null
    }

    /**
     * Turning rendering off also clears paused and stops the idle timer before the change is
     * applied.
     */
    fun setRendering(flag: Boolean) {
        if (!flag) {
            paused = false
            idleTimer.stop()
        }
        applyRendering(flag)
    }

    fun onPause() {
    }

    override fun isWhenDirty(): Boolean {
        return surfaceView.renderMode == GLSurfaceView.RENDERMODE_WHEN_DIRTY
    }

    /**
     * Returning early when the size is unchanged avoids rebuilding the matrix and dispatching a
     * resize.
     */
    fun setViewportSize(width: Int, height: Int) {
        if (viewWidth() == width && viewHeight() == height) return

        setViewWidth(width)
        setViewHeight(height)
        // Column-major entries 0, 5, 12 and 13 map pixels to clip space with y flipped, so x 0→-1
        // and x=width→1, y 0→1 and y=height→-1; for width 800, 2/800·800−1 = 1.
        projectionMatrix[0 * 4 + 0] = 2f / viewWidth().toFloat()
        projectionMatrix[1 * 4 + 1] = -2f / viewHeight().toFloat()
        projectionMatrix[3 * 4 + 0] = -1f
        projectionMatrix[3 * 4 + 1] = 1f
        resizeSignal().dispatch(null)

    }

    fun setFpsLimit(limit: Int) {
        if (fpsLimit == limit) return
        fpsLimit = limit
        // Example: a limit of 60 gives 1000/60 = 16.67, truncated to 16 ms.
        minFrameTimeMs = (1000f / limit.toFloat()).toLong()
    }

    fun setPaused(flag: Boolean) {
        paused = flag
    }

    override fun createTextureManager(): RendererModule {
        return TextureManager(this)
    }

    override fun requireStage(): Stage {
        return checkNotNull(stage)
    }

    override fun textureModule(): RendererModule {
        return textureManager()
    }

    fun onSettingsChanged(settings: Settings) {
    }

    override fun onDrawFrame(gl: GL10?) {
        // This throws if no stage exists; onSurfaceCreated creates it before any frame is drawn.
        if (renderContext().isDisposed()) return
        val currentStage = checkNotNull(stage)
        // The idle timer is restarted on every animated frame; when it expires, the idle
        // listener pauses rendering.
        if (isAnimating() && !paused) {
            idleTimer.start()
            idleTimer.reset()
        }
        // A paused frame fires only beforeFrame: no queued tasks run and neither afterFrame nor
        // frameSignal is dispatched.
        if (paused) {
            beforeFrame.dispatch(null)
            return
        }
        // Only the tasks present now run; tasks queued while these run stay queued for the next
        // frame, since only the first count entries are removed.
        var count = preFrameQueue().size
        if (count != 0) {
            for (index in 0 until count) {
                preFrameQueue().get(index).invoke()
            }
            preFrameQueue().subList(0, count).clear()
        }
        drawFrame(currentStage)

        count = postFrameQueue().size
        if (count != 0) {
            for (index in 0 until count) {
                postFrameQueue().get(index).invoke()
            }
            postFrameQueue().subList(0, count).clear()
        }
        afterFrame.dispatch(null)
        // frameSignal is only dispatched in when-dirty render mode.
        if (isWhenDirty()) {
            frameSignal().dispatch(null)
        }

    }

    override fun onSurfaceChanged(gl: GL10, width: Int, height: Int) {
        val currentStage = checkNotNull(stage)
        // For a new surface, textures are reloaded before onDropped fires, and a fresh
        // StageRenderer exists and the viewport is sized before onCreated fires, so listeners see
        // the new state.
        if (surfaceNew) {
            surfaceNew = false
            reloadTextures()
            onDropped.dispatch(Event("dropped"))
            stageRenderer?.dispose()
            stageRenderer = StageRenderer(this)
            setViewportSize(width, height)
            onCreated.dispatch(Event("created"))
            currentStage.setSize(width, height)
        }
        else {
            setViewportSize(width, height)
            currentStage.setSize(width, height)
        }

    }

    fun drawFrame(stage: Stage) {
        // Texture updates and transform updates come before glViewport and renderer.begin, so each
        // frame draws with current textures and positions.
        textureManager().update()
        stage.updateTransform()
        GLES20.glViewport(0, 0, viewWidth(), viewHeight())
        val renderer = getOrCreateRenderer()
        renderer.begin()
        var now = System.currentTimeMillis()
        var elapsed: Long = 0
        if (lastFrameTimeMs == 0L) {
            lastFrameTimeMs = now
        } else {
            elapsed = now - lastFrameTimeMs
            // A clock that goes backwards is clamped to zero elapsed time.
            if (elapsed < 0) elapsed = 0
            // Sleep off the rest of the frame to respect the fps limit
            if (elapsed < minFrameTimeMs) {
                try {
                    Thread.sleep(minFrameTimeMs - elapsed)
                    now = System.currentTimeMillis()
                    // Elapsed time is measured again after the sleep: with a 20 ms minimum and 12
                    // ms elapsed, it sleeps 8 ms and counts about 20 ms.
                    elapsed = now - lastFrameTimeMs
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                }

            }
            lastFrameTimeMs = now
            // Publish the number of frames counted over each elapsed second
            fpsAccumMs += elapsed.toInt()
            // At 20 ms per frame, the first window reports 49 and later windows report 50, because
            // the frame that closes a window is counted in the next one.
            if (fpsAccumMs >= 1000) {
                fps = framesCounted
                framesCounted = 0
                fpsAccumMs = 0
            }
            framesCounted++
        }

        renderContext().endFrame()


    }

    /**
     * Objects that are not visible are skipped, but the renderer is flushed in every case.
     */
    override fun renderDisplayObject(dob: DisplayObject) {
        val renderer = getOrCreateRenderer()
        if (dob.isWorldVisible()) {
            renderer.add(dob)
        }
        renderer.flush()

    }

    override fun onSurfaceCreated(gl: GL10, config: EGLConfig) {
        if (glContext != null) {
            ErrorReporter.report(IllegalStateException("glContext lost"))
        }
        // The surface holder is attached only once, and the stage is built once and then kept
        // across surface recreations.
        contextHolder().reset()
        glContext = gl
        if (!hasSurface()) {
            setSurfaceHolder(SurfaceViewWrapper(surfaceView))
            setAttached(true)
        }
        if (stage == null) {
            stage = stageBuilder.create(this)
        }
        surfaceNew = true
        val intBuf = IntArray(1)
        // The texture image unit count is capped at 8 and stored as the texture unit limit.
        GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_IMAGE_UNITS, intBuf, 0)
        setMaxTextureUnits(min(intBuf.get(0), 8))
        GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, intBuf, 0)
        setMaxTextureSize(intBuf.get(0))
        val version = GLES20.glGetString(GLES20.GL_VERSION)
        // Uses the same "OpenGL ES 3." test as DeviceInfo to choose version 3 or 2.
        setGlesVersion(if (version.contains("OpenGL ES 3.")) 3 else 2)
    }

    /**
     * Dispatched only from onDrawFrame while paused, in place of drawing.
     */
    @JvmField
    var beforeFrame: Signal<Any?> = Signal()
    /**
     * Dispatched after the post-frame queue on each frame that is actually drawn.
     */
    @JvmField
    var afterFrame: Signal<Any?> = Signal()
    /**
     * Kept in a field so that the same instance can be removed in disposeGl.
     */
    private val idleListener: EventListener<Event> = object: EventListener<Event> {
        override fun onEvent(e: Event) {
            setPaused(true)
        }

    }

    /**
     * Kotlin runs initializers in declaration order, so this block must stay below idleListener;
     * moved above it, it would register a null listener.
     */
    init {
        idleTimer.signal.addListener(idleListener)
    }
}
