package app.render

import android.opengl.GLES20
import gpu.StandInGpu
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowGLES20

/** Routes the host's GLES20 to the stand-in GPU. */
@Implements(GLES20::class)
class GpuShadow : ShadowGLES20() {
    companion object {
        @JvmStatic @Implementation fun glGetString(name: Int) = StandInGpu.strings[name]
        @JvmStatic @Implementation fun glGetIntegerv(name: Int, params: IntArray, offset: Int) { params[offset] = StandInGpu.integers[name] ?: 0 }
        @JvmStatic @Implementation fun glDrawArrays(mode: Int, first: Int, count: Int) { StandInGpu.draws++ }
    }
}
