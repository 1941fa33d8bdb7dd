/*
 * Creates an OpenGL ES 2 surface and gives it a GlRenderer whose stage builder makes a landscape
 * view, ticked after each frame, before showing the surface.
 */
package yo.app

import android.app.Activity
import android.opengl.GLSurfaceView
import android.os.Bundle
import app.render.GlRenderer
import ocean.animal.OceanLandscape
import ocean.animal.OceanLife
import rs.lib.mp.pixi.Stage
import yo.lib.mp.gl.landscape.core.LandscapeView

/** The launcher: the ocean landscape on a GL surface, ticked each frame. */
class MainActivity : Activity() {
    lateinit var renderer: GlRenderer

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val surface = GLSurfaceView(this)
        surface.setEGLContextClientVersion(2)
        renderer = GlRenderer("ocean", surface) { renderer ->
            Stage(renderer).also {
                val view = LandscapeView(it)
                // This reads the lateinit renderer property, so the builder must run only after
                // the GlRenderer constructor has returned.
                this.renderer.afterFrame.add { view.tick() }
                OceanLife(view, OceanLandscape(view))
            }
        }
        surface.setRenderer(renderer)
        setContentView(surface)
    }
}
