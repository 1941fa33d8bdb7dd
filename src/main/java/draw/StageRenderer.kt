/*
 * Queues display objects for a frame and, on flush, draws each SubTextureSprite as a four-corner
 * triangle fan with one shader program, linked on first use. The shader outputs the texture colour
 * times the corner light, plus the corner cover. Scissoring follows the sprite's nearest clipped
 * ancestor.
 */
package draw

import android.opengl.GLES20.*
import app.render.GlRenderer
import core.TimeUtil
import java.nio.ByteBuffer
import java.nio.ByteOrder
import kotlin.math.abs
import rs.lib.mp.pixi.DisplayObject
import rs.lib.mp.pixi.SubTextureSprite

/** Draws the display objects handed to it: on flush each sprite becomes a textured, coloured quad. */
class StageRenderer(private val renderer: GlRenderer) {
    private val pending = ArrayList<DisplayObject>()
    // Per corner: x, y, u, v, 4 lights, 4 covers.
    private val data = ByteBuffer.allocateDirect(192).order(ByteOrder.nativeOrder()).asFloatBuffer()
    private var program = 0
    private var frames = 0
    private var lastFps = 0
    private var since = 0L

    /** Starts a frame; frames are counted over each second. */
    fun begin() {
        frames++
        if (TimeUtil.now() - since >= 1000) {
            lastFps = frames
            frames = 0
            since = TimeUtil.now()
        }
    }

    fun add(dob: DisplayObject) { pending.add(dob) }
    fun pendingCount() = pending.size
    fun fps() = lastFps

    fun flush() {
        if (program == 0) program = link()
        glUseProgram(program)
        glUniformMatrix4fv(glGetUniformLocation(program, "p"), 1, false, renderer.projectionMatrix, 0)
        // Queued objects other than SubTextureSprite are dropped without being drawn.
        for (s in pending) if (s is SubTextureSprite) draw(s)
        pending.clear()
    }

    private fun draw(s: SubTextureSprite) {
        val (t, r) = s.subTextureOrNull ?: return
        val v = s.vertices ?: floatArrayOf(0f, 0f, r.width, 0f, r.width, r.height, 0f, r.height)
        val m = s.world
        data.clear()
        // Corners run (0,0), (w,0), (w,h), (0,h) of the sub-rectangle: i % 3 > 0 picks the right
        // edge for corners 1 and 2, and i > 1 picks the bottom for corners 2 and 3.
        for (i in 0..3) {
            data.put(m[0] * v[i * 2] + m[5] * v[i * 2 + 1] + m[2]).put(m[6] * v[i * 2] + m[1] * v[i * 2 + 1] + m[3])
            data.put((r.x + if (i % 3 > 0) r.width else 0f) / t.width).put((r.y + if (i > 1) r.height else 0f) / t.height)
            // The light's fourth value is scaled by world entry 4, and covers go in unchanged.
            data.put(s.lights, i * 4, 3).put(s.lights[i * 4 + 3] * m[4]).put(s.covers, i * 4, 4)
        }
        clip(s)
        t.bind(0)
        // Attributes 0 to 3 read position, uv, light and cover from float offsets 0, 2, 4 and 8,
        // with each corner 48 bytes after the last.
        for ((a, offset) in intArrayOf(0, 2, 4, 8).withIndex()) {
            data.position(offset)
            glEnableVertexAttribArray(a)
            glVertexAttribPointer(a, if (a < 2) 2 else 4, GL_FLOAT, false, 48, data)
        }
        glDrawArrays(GL_TRIANGLE_FAN, 0, 4)
    }

    /** Scissors to the nearest clip rect at or above [s]; its owner is not rotated. */
    private fun clip(s: DisplayObject) {
        var o: DisplayObject? = s
        while (o != null && o.clip == null) o = o.parent
        // With no clipping ancestor the scissor test is turned off, so an earlier sprite's clip
        // does not carry over.
        val r = o?.clip ?: return glDisable(GL_SCISSOR_TEST)
        val m = o.world
        val x = m[0] * r.x + m[2]
        val y = m[1] * r.y + m[3]
        val w = m[0] * r.width
        val h = m[1] * r.height
        glEnable(GL_SCISSOR_TEST)
        // GL counts scissor y from the bottom, so the rect's lower edge is subtracted from the
        // view height; minOf and abs keep the box valid under a negative scale.
        glScissor(minOf(x, x + w).toInt(), renderer.viewHeight() - maxOf(y, y + h).toInt(), abs(w).toInt(), abs(h).toInt())
    }

    private fun link(): Int {
        val p = glCreateProgram()
        for ((type, source) in mapOf(GL_VERTEX_SHADER to VERTEX, GL_FRAGMENT_SHADER to FRAGMENT)) {
            val shader = glCreateShader(type)
            glShaderSource(shader, source)
            glCompileShader(shader)
            glAttachShader(p, shader)
        }
        "atlc".forEachIndexed { i, name -> glBindAttribLocation(p, i, "$name") }
        glLinkProgram(p)
        return p
    }

    fun dispose() {
        pending.clear()
        glDeleteProgram(program)
        program = 0
    }

    private companion object {
        const val VERTEX = "uniform mat4 p;attribute vec2 a,t;attribute vec4 l,c;varying vec2 u;varying vec4 k,o;" +
            "void main(){u=t;k=l;o=c;gl_Position=p*vec4(a,0.,1.);}"
        const val FRAGMENT = "precision mediump float;uniform sampler2D s;varying vec2 u;varying vec4 k,o;" +
            "void main(){gl_FragColor=texture2D(s,u)*k+o;}"
    }
}
