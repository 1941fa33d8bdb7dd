package app.render

import android.graphics.Bitmap
import android.opengl.GLES20
import android.opengl.GLSurfaceView
import android.os.Looper.getMainLooper
import gpu.StandInGpu
import java.time.Duration
import javax.microedition.khronos.egl.EGLConfig
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog
import rs.lib.android.pixi.AndroidBaseTexture
import rs.lib.mp.pixi.*

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [GpuShadow::class])
class GlRendererTest {
    private val gl = StandInGpu.context
    private val config = object : EGLConfig() {}
    private val view = GLSurfaceView(RuntimeEnvironment.getApplication())
    private val tree = DisplayObject()
    private val renderer = GlRenderer("test", view) { Stage(it).apply { root.addChild(tree) } }
    private val textures = renderer.textureManager() as TextureManager
    private val region = TextureRegion(0f, 0f, 10f, 5f)

    init {
        view.setRenderer(renderer)
        StandInGpu.strings[GLES20.GL_VERSION] = "OpenGL ES 3.0"
    }

    private fun sprite(texture: Texture = textures.loadTexture("texture.png", 2).texture) = SubTextureSprite(SubTexture(texture, region))
    private fun logs() = ShadowLog.getLogsForTag("yo").map { it.msg }

    @Test
    fun drawsAndReloads() {
        StandInGpu.integers[GLES20.GL_MAX_TEXTURE_IMAGE_UNITS] = 16
        renderer.onSurfaceCreated(gl, config)
        assertEquals(8, renderer.maxTextureUnits)
        tree.addChild(sprite())
        renderer.onSurfaceChanged(gl, 800, 600)
        var runs = ""
        renderer.preFrameQueue().add { runs += "pre " }
        renderer.postFrameQueue().add { runs += "post" }
        StandInGpu.draws = 0
        renderer.setRendering(true)
        // Each animated frame restarts the idle timer.
        repeat(3) { shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1500)); renderer.onDrawFrame(gl) }
        assertEquals("pre post", runs)
        assertEquals(3, StandInGpu.draws)
        assertEquals(800f, renderer.requireStage().getWidth())
        assertEquals(listOf(2f / 800, -2f / 600, -1f, 1f), listOf(0, 5, 12, 13).map { renderer.projectionMatrix[it] })
        // The idle timer pauses drawing.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2))
        renderer.onDrawFrame(gl)
        assertEquals(3, StandInGpu.draws)

        var events = ""
        renderer.onDropped.add { events += it.type }
        renderer.onCreated.add { events += it.type }
        renderer.onSurfaceCreated(gl, config)
        renderer.onSurfaceChanged(gl, 400, 300)
        assertEquals("droppedcreated", events)
        assertTrue(textures.reloadTask!!.isFinished && textures.loadedCount == 1)
        renderer.disposeGl()
        assertTrue(textures.textures().isEmpty() && renderer.stage == null && !renderer.hasSurface())
    }

    @Test
    fun updatesOwnTexturesAndDumps() {
        val bitmap = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888)
        assertThrows(IllegalStateException::class.java) { textures.updateSubImage(AndroidBaseTexture(textures, "x"), 0, 0, bitmap) }
        textures.updateSubImage(sprite().subTexture.texture as AndroidBaseTexture, 0, 0, bitmap)
        assertEquals(1, renderer.preFrameQueue().size)
        core.DebugFlags.enabled = true
        diagnostics.Diagnostics.isEnabled = true
        repeat(201) { textures.update() }
        shadowOf(getMainLooper()).idle()
        assertEquals(2, logs().count { it.contains("BitmapManager") })
    }

    @Test
    fun spriteRules() {
        val sprite = sprite()
        assertTrue(sprite.hitTest(0.1f, 0.1f) && sprite.hitTest(9.9f, 4.9f))
        assertFalse(sprite.hitTest(0f, 2f) || sprite.hitTest(10f, 2f) || sprite.hitTest(5f, 5f))
        sprite.keepAspectRatio = true
        sprite.width = 20f
        assertArrayEquals(floatArrayOf(0f, 0f, 20f, 0f, 20f, 10f, 0f, 10f), sprite.vertices, 0f)
        tree.colorTransform = floatArrayOf(0.5f, 1f, 1f, 1f, 0.1f, 0f, 0f, 0f)
        sprite.colorTransform = floatArrayOf(0.5f, 1f, 1f, 1f, 0.2f, 0f, 0f, 0f)
        tree.addChild(sprite)
        Stage(renderer).apply { root.addChild(tree) }.updateTransform()
        assertArrayEquals(floatArrayOf(0.25f, 1f, 1f, 1f, 0.2f, 0f, 0f, 0f), sprite.lights.sliceArray(12..15) + sprite.covers.sliceArray(12..15), 1e-6f)
        val e = assertThrows(RuntimeException::class.java) { tree.addChild(sprite(AndroidBaseTexture(textures, "x"))) }
        assertTrue(e.message!!.contains("texture, name=texture.png"))
    }

    @Test
    fun logsDeviceInfo() {
        StandInGpu.strings[GLES20.GL_VENDOR] = "Vendor"
        StandInGpu.strings[GLES20.GL_RENDERER] = "Chip"
        DeviceInfo.logDeviceInfo()
        assertTrue(logs().containsAll(listOf("GPU: Vendor Chip", "OpenGL ES 3.0")))
    }
}
