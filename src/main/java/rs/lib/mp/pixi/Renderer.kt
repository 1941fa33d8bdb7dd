package rs.lib.mp.pixi

import android.opengl.GLES20
import rs.lib.mp.event.Event
import rs.lib.mp.event.Signal
import surface.SurfaceViewWrapper

/** Draws a stage on a surface; holds its size, frame queues, signals, GL limits and textures. */
abstract class Renderer(val name: String) {
    private var width = 0
    private var height = 0
    private val resize = Signal<Any?>()
    private val frame = Signal<Any?>()
    private val preFrame = ArrayList<() -> Unit>()
    private val postFrame = ArrayList<() -> Unit>()
    /**
     * Created on first use, so createTextureManager runs after the subclass is constructed.
     */
    private val textures by lazy { createTextureManager() }
    private val holder = ContextHolder()
    private val context = RenderContext()
    private var animating = false
    val onDropped = Signal<Event>()
    val onCreated = Signal<Event>()
    var maxTextureUnits = 0
        private set
    var maxTextureSize = 0
        private set
    var glesVersion = 2
        private set

    fun viewWidth() = width
    fun viewHeight() = height
    fun setViewWidth(value: Int) { width = value }
    fun setViewHeight(value: Int) { height = value }
    fun resizeSignal() = resize
    fun frameSignal() = frame
    fun preFrameQueue(): MutableList<() -> Unit> = preFrame
    fun postFrameQueue(): MutableList<() -> Unit> = postFrame
    /** Runs [block] on the GL thread before the next frame. */
    fun runOnGlThread(block: () -> Unit) { preFrame.add(block) }
    fun textureManager(): RendererModule = textures
    fun contextHolder() = holder
    fun renderContext() = context
    /**
     * False after dispose, which drops the surface.
     */
    fun hasSurface() = context.surface != null
    fun setSurfaceHolder(surface: SurfaceViewWrapper) { context.surface = surface }
    fun setAttached(flag: Boolean) { context.isAttached = flag }
    fun setDisposed(flag: Boolean) { context.disposed = flag }
    fun isAnimating() = animating
    fun setMaxTextureUnits(value: Int) { maxTextureUnits = value }
    fun setMaxTextureSize(value: Int) { maxTextureSize = value }
    fun setGlesVersion(value: Int) { glesVersion = value }

    /** While rendering, the surface draws continuously; otherwise only on request. */
    fun applyRendering(flag: Boolean) {
        animating = flag
        // Without a surface, only the flag is kept; setSurfaceHolder does not apply it later.
        context.surface?.setRendering(flag)
    }

    abstract fun createTextureManager(): RendererModule
    abstract fun requireStage(): Stage
    abstract fun textureModule(): RendererModule
    abstract fun isWhenDirty(): Boolean
    abstract fun renderDisplayObject(dob: DisplayObject)
}

/** The texture bound on each unit of the current GL context. */
class ContextHolder {
    private val bound = HashMap<Int, Int>()

    /** False when [id] already is bound on [unit]. */
    fun bind(unit: Int, id: Int) = bound.put(unit, id) != id
    /**
     * After a reset every bind reports true, so textures get bound again, for example in a new GL
     * context.
     */
    fun reset() = bound.clear()
}

class RenderContext {
    var surface: SurfaceViewWrapper? = null
    var isAttached = false
    internal var disposed = false

    fun isDisposed() = disposed
    /**
     * glFlush sends the queued GL commands without waiting for them to finish.
     */
    fun endFrame() = GLES20.glFlush()

    fun dispose() {
        disposed = true
        surface = null
        isAttached = false
    }
}
