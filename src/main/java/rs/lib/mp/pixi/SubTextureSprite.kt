/*
 * Draws the region of a sub-texture as a quad with four corners, each with its own position, light
 * values and cover values. Before the sprite is attached, doAdded checks that the texture is
 * registered. updateColorTransform combines the parent's composite transform with the sprite's own
 * and copies the result into every corner. Assigning a sub-texture may set the scale from the
 * texture's hackScale. Width and height are read from the region and the scale, but the setters
 * write corner positions.
 */
package rs.lib.mp.pixi

import rs.lib.mp.color.ColorTransforms

class SubTextureSprite @JvmOverloads constructor(
        subTexture: SubTexture?,
        ignoreTextureScaleHack: Boolean = false) : DisplayObject(), HitTestable {
    /**
     * Stays null until the first setVertexPosition. It then holds an x,y pair for each corner: 0
     * at (0,0), 1 at (w,0), 2 at (w,h) and 3 at (0,h).
     */
    var vertices: FloatArray? = null
    /**
     * Four floats per corner at index*4, starting at 1. setVertexColorTransform fills them from
     * transform entries 0 to 3.
     */
    var lights = floatArrayOf(
            1f, 1f, 1f, 1f,
            1f, 1f, 1f, 1f,
            1f, 1f, 1f, 1f,
            1f, 1f, 1f, 1f
    )
    /**
     * Same layout as lights, starting at 0. They are filled from transform entries 4 to 7.
     */
    var covers = floatArrayOf(
            0f, 0f, 0f, 0f,
            0f, 0f, 0f, 0f,
            0f, 0f, 0f, 0f,
            0f, 0f, 0f, 0f
    )
    val ignoreTextureScaleHack: Boolean = ignoreTextureScaleHack
    var keepAspectRatio = false

    fun debugGetCovers(): FloatArray {
        return covers
    }

    fun debugGetLights(): FloatArray {
        return lights
    }

    /**
     * When the texture is not registered with its manager, this throws with the name and hash of
     * every registered texture. Because the throw comes before super.doAdded, that call is never
     * reached.
     */
    override fun doAdded () {
        val subTextureSource = subTextureOrNull
        if (subTextureSource != null) {
            val texture = subTextureSource.texture
            if (!texture.textureManager.isRegistered(texture)) {
                val textures = texture.textureManager.textures
                val count = textures.size
                var list = ""
                for (i in 0 until count) {
                    val tx = textures[i]
                    list += "texture, name=" + tx.name + ", hash=" + tx.hashCode() + "\n"
                }
                var message = "texture is not registered, texture.name=" + texture.name + ", disposed=" + texture.isDisposed + ", baseTexture=" + texture.hashCode()
                message += "\ntextures...\n$list"
                throw RuntimeException(message)
            }
        }
        super.doAdded()
    }

    @JvmField
    var blendMode: Int = 0

    /**
     * There are three cases. With no parent composite, the sprite's own transform applies. With a
     * parent composite but no own transform, the parent's applies. With both, they are combined
     * into compositeColorTransform.
     */
    override fun updateColorTransform() {
        val parentColorTransform = parent?.compositeColorTransform
        var colorTransform: FloatArray?
        if (parentColorTransform == null) {
            colorTransform = this.colorTransform
            compositeColorTransform = null
        } else {
            if (this.colorTransform == null) {
                // without an own transform the parent's composite applies
                colorTransform = parentColorTransform
                compositeColorTransform = null
            } else {
                // The composite array is created once and reused by later combines.
                if (compositeColorTransform == null) {
                    compositeColorTransform = ColorTransforms.create()
                }
                colorTransform = ColorTransforms.combine(
                        this.colorTransform!!,
                        parentColorTransform,
                        compositeColorTransform!!
                )
            }
        }
        isColorTransformInvalid = false
        // The invalid flag is already cleared, so with no transform the corners keep their
        // previous lights and covers.
        if (colorTransform == null) {
            return
        }
        setVertexColorTransform(0, colorTransform)
        setVertexColorTransform(1, colorTransform)
        setVertexColorTransform(2, colorTransform)
        setVertexColorTransform(3, colorTransform)
    }

    /**
     * The value 1 defers to the texture's filter, or stays 1 when there is no sub-texture. Any
     * other value is returned as set.
     */
    var filtering: Int = 1
        get() {
            if (field == 1) {
                val subTextureSource = subTextureOrNull ?: return 1
                return subTextureSource.texture.filter
            }
            return field
        }

    /**
     * Assigning the same value does nothing. Scale is changed only for a non-null texture whose
     * hackScale is not 1, so assigning null or an unscaled texture leaves the earlier scale in
     * place.
     */
    var subTextureOrNull: SubTexture? = subTexture
        set(value) {
            if (field == value) {
                return
            }
            value?.let {
                if (!ignoreTextureScaleHack) {
                    val hackScale = it.texture.hackScale
                    if (hackScale != 1f) {
                        scaleX = hackScale
                        scaleY = hackScale
                    }
                }
            }
            field = value
        }

    override fun wantHitTest(): Boolean {
        return true
    }

    /**
     * Reading this throws IllegalStateException when no sub-texture is set.
     */
    var subTexture: SubTexture
        get() = checkNotNull(subTextureOrNull)
        set(value) {
            subTextureOrNull = value
        }

    /**
     * The getter returns 0 without a sub-texture. A negative scale still gives a positive width:
     * scaleX -2 with a region width of 50 gives 100.
     */
    override var width: Float
        get() {
            val subTextureSource = subTextureOrNull
            subTextureSource ?: return 0f
            val region = subTextureSource.region
            return Math.abs(scaleX * region.width)
        }
        set(value) {
            // Width and height share the same four-corner vertex array, so changing one rewrites
            // corners with the other; keepAspectRatio keeps the height in ratio.
            val ratio = if (keepAspectRatio && width != 0f) value / width else 1f
            // Example: width 100 set to 50 with keepAspectRatio gives a ratio of 0.5, so a height
            // of 80 becomes 40.
            val h = height * ratio
            setVertexPosition(1, value, 0f)
            setVertexPosition(2, value, h)
            setVertexPosition(3, 0f, h)
        }


    override var height: Float
        get() {
            val subTextureSource = subTextureOrNull
            subTextureSource ?: return 0f
            val region = subTextureSource.region
            return Math.abs(scaleY * region.height)
        }
        set(value) {
            // The current width from the getter is kept, and all four corners are rewritten.
            val from = width
            setVertexPosition(0, 0f, 0f)
            setVertexPosition(1, from, 0f)
            setVertexPosition(2, from, value)
            setVertexPosition(3, 0f, value)
        }

    /**
     * Without a hitRect, the unscaled region size is used when a sub-texture exists. Otherwise the
     * getters return 0, so nothing hits. Edges are exclusive: x=0 misses.
     */
    override fun hitTest(x: Float, y: Float): Boolean {
        if (hitRect != null) {
            return super.hitTest(x, y)
        }
        var width = this.width
        var height = this.height
        val subTextureSource = this.subTextureOrNull
        if (subTextureSource != null) {
            val region = subTextureSource.region
            width = region.width
            height = region.height
        }
        return x > 0 && x < width && y > 0 && y < height
    }

    /**
     * Writes the same corner layout as the size setters and leaves the scale unchanged.
     */
    override fun setSize(width: Float, height: Float) {
        setVertexPosition(0, 0f, 0f)
        setVertexPosition(1, width, 0f)
        setVertexPosition(2, width, height)
        setVertexPosition(3, 0f, height)
    }

    /**
     * Unpacks 0xRRGGBB into lights between 0 and 1 and ignores the top byte. Light alpha is forced
     * to 1 and covers are zeroed. For example, 0xFF8000 gives 1, about 0.502 and 0.
     */
    fun setVertexColor(index: Int, value: Int) {
        val k = index * 4
        lights[k + 0] = (value.ushr(16) and 0xFF) / 255f
        lights[k + 1] = ((value shr 8) and 0xFF) / 255f
        lights[k + 2] = (value and 0xFF) / 255f
        lights[k + 3] = 1f
        covers[k + 0] = 0f
        covers[k + 1] = 0f
        covers[k + 2] = 0f
        covers[k + 3] = 0f
    }

    /**
     * value must have at least eight entries: four for lights, then four for covers.
     */
    fun setVertexColorTransform(index: Int, value: FloatArray) {
        val k = index * 4
        lights[k + 0] = value[0]
        lights[k + 1] = value[1]
        lights[k + 2] = value[2]
        lights[k + 3] = value[3]
        covers[k + 0] = value[4]
        covers[k + 1] = value[5]
        covers[k + 2] = value[6]
        covers[k + 3] = value[7]
    }

    /**
     * index runs from 0 to 3. The array of eight floats is allocated on the first call.
     */
    fun setVertexPosition(index: Int, x: Float, y: Float) {
        if (vertices == null) {
            vertices = FloatArray(8)
        }
        val k = index * 2
        vertices!![k + 0] = x
        vertices!![k + 1] = y
    }

    init {
        isRenderable = true
    }
}
