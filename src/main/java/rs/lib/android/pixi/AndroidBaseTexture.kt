package rs.lib.android.pixi

import android.graphics.Bitmap
import android.opengl.GLES20
import android.opengl.GLUtils
import rs.lib.mp.pixi.RendererModule
import rs.lib.mp.pixi.Texture
import rs.lib.mp.pixi.TextureBase

/** A GL texture uploaded from a bitmap; its load builder loads it again after a new GL context. */
class AndroidBaseTexture(manager: RendererModule, name: String) : Texture(manager, name) {
    private var glId = -1
    var loadTaskBuilder: TextureBase.Factory? = null

    /** -1 forgets the GL name, so the next upload makes a new one. */
    fun setId(id: Int) { glId = id }

    fun upload(bitmap: Bitmap) {
        // A new GL name is made on the first upload and after setId(-1).
        if (glId == -1) glId = IntArray(1).also { GLES20.glGenTextures(1, it, 0) }[0]
        // Bound first, so the parameters and the image go to this texture.
        bind(0)
        // A filter of 2 or more gives linear sampling; lower values give nearest.
        val f = if (filter >= 2) GLES20.GL_LINEAR else GLES20.GL_NEAREST
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, f)
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, f)
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0)
        width = bitmap.width
        height = bitmap.height
    }

    override fun bind(unit: Int) {
        // GL state changes only when the context holder's bind returns true.
        if (textureManager.renderer.contextHolder().bind(unit, glId)) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + unit)
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, glId)
        }
    }

    override fun dispose() {
        // -1 means there is no GL name, so there is nothing to delete.
        if (glId != -1) GLES20.glDeleteTextures(1, intArrayOf(glId), 0)
        super.dispose()
    }
}
