package surface

import android.opengl.GLSurfaceView

/** The GLSurfaceView a renderer draws on. */
class SurfaceViewWrapper(val view: GLSurfaceView) {
    fun setRendering(flag: Boolean) {
        // When dirty, it draws only after requestRender or a surface change.
        view.renderMode = if (flag) GLSurfaceView.RENDERMODE_CONTINUOUSLY else GLSurfaceView.RENDERMODE_WHEN_DIRTY
    }
}
