package gpu

import java.lang.reflect.Proxy
import javax.microedition.khronos.opengles.GL10

/** Stands in for the GPU the host lacks: answers GL strings and integers with those it was given, counts draws. */
object StandInGpu {
    val strings = HashMap<Int, String>()
    val integers = HashMap<Int, Int>()
    var draws = 0

    /** The GL context its surface hands a renderer; calls go through GLES20. */
    val context = Proxy.newProxyInstance(GL10::class.java.classLoader, arrayOf(GL10::class.java)) { _, _, _ -> null } as GL10
}
