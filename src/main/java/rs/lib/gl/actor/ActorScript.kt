package rs.lib.gl.actor

import rs.lib.mp.pixi.DisplayObject
import rs.lib.mp.task.Task

/** Shows [content] at its place in the world (x right, y up, z away); subclasses place it on screen. */
abstract class Actor(val content: DisplayObject) : DisplayObject() {
    var worldX = 0f
        private set
    var worldY = 0f
        private set
    var worldZ = 0f
        private set
    /** 1 faces right, 2 left. */
    var direction = 1
        private set
    var scale = 1f
        private set
    var isExited = false
        private set
    private var script: ActorScript? = null
    /**
     * Any direction but 2 counts as facing right.
     */
    val directionSign get() = if (direction == 2) -1 else 1
    val screenX get() = x
    val screenY get() = y

    init {
        addChild(content)
    }

    /**
     * Each setter places the actor again, so the screen position follows the world values at once.
     */
    fun setWorldX(value: Float) { worldX = value; updatePosition() }
    fun setWorldY(value: Float) { worldY = value; updatePosition() }
    fun setWorldZ(value: Float) { worldZ = value; updatePosition() }
    fun setDirection(value: Int) { direction = value; updatePosition() }
    fun setScale(value: Float) { scale = value; updatePosition() }

    protected abstract fun updatePosition()

    /** Finishes the running script and starts [script]. */
    fun runScript(script: ActorScript) {
        // The old script finishes first, and its onFinishSignal fires before the new one starts,
        // so only one script ticks.
        this.script?.finish()
        this.script = script
        script.start()
    }

    /**
     * Does nothing when no script has run yet.
     */
    fun tick(time: Long) { script?.tick(time) }

    /** Tells that the actor has left the scene; its owner removes it. */
    fun exited() { isExited = true }
}

/** Moves its actor: ticked each frame until it finishes. */
open class ActorScript(val actor: Actor) : Task() {
    /**
     * A finished script is never ticked again.
     */
    fun tick(time: Long) { if (!isFinished) doTick(time) }

    protected open fun doTick(time: Long) {}
}
