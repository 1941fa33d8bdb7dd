package yo.lib.mp.gl.landscape.core

import rs.lib.mp.pixi.DisplayObject
import rs.lib.mp.pixi.SubTextureSprite
import yo.lib.gl.stage.landscape.LandscapeActor

/** The reflections on the water, following their actors each frame. */
class ReflectionLayer(view: LandscapeView) : DisplayObject() {
    init {
        // Every child must be an ActorReflection, or the cast throws.
        view.onTick.add { children.forEach { (it as ActorReflection).update() } }
    }

    fun add(reflection: ActorReflection) = addChild(reflection)
    fun remove(reflection: ActorReflection) = removeChild(reflection)

    /** The actor's image mirrored at the water line and clipped as the actor is. */
    class ActorReflection(val actor: LandscapeActor) : DisplayObject() {
        // Uses the actor's sub-texture; the actor's content must be a SubTextureSprite.
        private val image = SubTextureSprite((actor.content as SubTextureSprite).subTextureOrNull)

        init {
            addChild(image)
            update()
        }

        fun update() {
            x = actor.x
            y = actor.y
            scaleX = actor.scaleX
            // A negative y scale mirrors about the actor's screen y.
            scaleY = -actor.scaleY
            clip = actor.clip
            image.x = actor.content.x
            image.y = actor.content.y
            image.setRotation(actor.content.getRotation())
            // Shares the actor's array, so its colour changes show in the reflection.
            image.colorTransform = actor.content.colorTransform
        }
    }
}
