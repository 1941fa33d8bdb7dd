package ocean

import android.opengl.GLES20
import android.opengl.GLSurfaceView
import android.os.Looper.getMainLooper
import app.render.*
import gpu.StandInGpu
import java.io.File
import java.time.Duration
import javax.microedition.khronos.egl.EGLConfig
import ocean.animal.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import rs.lib.mp.color.ColorTransforms
import rs.lib.mp.pixi.*
import yo.lib.mp.gl.landscape.core.LandscapeView

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [GpuShadow::class])
class OceanTest {
    private val app = RuntimeEnvironment.getApplication()
    private val view = LandscapeView(Stage(GlRenderer("t", GLSurfaceView(app)) { Stage(it) }.apply { setViewportSize(800, 480) }))
    private val life = OceanLife(view, OceanLandscape(view), emptyMap())
    private val animal = SplashAnimal(life, "whale", OceanLife.KINDS.getValue("whale")).apply { placeAt(600f, 200f, 0f) }

    private fun tree(o: DisplayObject, indent: String): String =
        "$indent${o.javaClass.simpleName} ${o.x}, ${o.y}\n" + o.children.joinToString("") { tree(it, "$indent  ") }

    /** The start: prints what the screen holds. */
    @Test
    fun starts() {
        val gl = StandInGpu.context
        StandInGpu.strings[GLES20.GL_VERSION] = "OpenGL ES 2.0"
        val renderer = Robolectric.buildActivity(yo.app.MainActivity::class.java).setup().get().renderer
        renderer.onSurfaceCreated(gl, object : EGLConfig() {})
        renderer.onSurfaceChanged(gl, 800, 480)
        repeat(2) { renderer.onDrawFrame(gl) }
        val screen = tree(renderer.requireStage().root, "")
        println(screen)
        assertTrue(screen.contains("SplashAnimal") && StandInGpu.draws > 0)
    }

    @Test
    fun splashes() {
        life.container.addChild(animal)
        animal.startSplash()
        val touch = life.waterLayer.getInteractiveTouch()
        val ys = ArrayList<Float>()
        var touched: Point? = null
        while (!animal.isExited && ys.size < 1000) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20))
            view.tick()
            ys.add(animal.content.y)
            touched = touched ?: touch.wakepoints.values.single()
        }
        assertTrue(ys.min() < 0 && ys.last() > 0 && touch.wakepoints.isEmpty())
        assertEquals(animal.screenY / 480, touched!!.y, 1e-6f)
        assertTrue(animal.children.filterIsInstance<SplashSprite>().all { it.isStarted() })
        val pool = shadowOf(view.getContext().getSoundPlayer().pool)
        val path = File(app.cacheDir, "splash1.ogg").path
        pool.notifyPathLoaded(path, true)
        // Volume by depth, panned half right from x = 600 of 800.
        val volume = curves.Curves.clamp(1 - animal.worldZ / 500) * 0.7f
        val played = pool.getPathPlaybacks(path).single()
        assertArrayEquals(floatArrayOf(volume / 2, volume), floatArrayOf(played.leftVolume, played.rightVolume), 1e-6f)
        view.tick()
        assertFalse(animal in life.container.children)
    }

    @Test
    fun relightsAndRemoves() {
        life.container.addChild(animal)
        val context = view.getContext()
        context.setLight(0.5f, 0.6f, 1f)
        val lit = ColorTransforms.create().also { context.applyLight(it, animal.worldZ) }
        assertArrayEquals(lit, animal.content.colorTransform, 0f)
        assertTrue(animal.reflection in life.landscape.reflection.children)
        life.container.removeChild(animal)
        context.setLight(1f, 1f, 1f)
        assertArrayEquals(lit, animal.content.colorTransform, 0f)
        assertFalse(animal.reflection in life.landscape.reflection.children)
    }
}
