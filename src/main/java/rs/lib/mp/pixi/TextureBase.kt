/*
 * An abstract Task that holds a lateinit texture plus filter and extraHeight settings, with a
 * Factory that creates concrete instances.
 */
package rs.lib.mp.pixi

import rs.lib.mp.task.Task

abstract class TextureBase protected constructor() : Task() {
    lateinit var texture: Texture
    var filter: Int = 2
    var extraHeight: Int = -1

    abstract class Factory {
        abstract fun create() : TextureBase
    }

}
