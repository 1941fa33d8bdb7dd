package ocean.animal

import rng.RandomSource
import rs.lib.mp.pixi.DisplayObject

/** Drops thrown up from the water line, played by [setTime] once started. */
class SplashSprite(private val actor: SplashAnimal) : DisplayObject() {
    private val emitter = Emitter()
    private var intensity = 1f
    private var duration = 1f
    private var time = 0f
    /**
     * -1 means not started.
     */
    private var startTime = -1f
    /** Each drop: its sprite, then its velocity x, y (up) and its delay. */
    private val drops = ArrayList<Pair<DisplayObject, FloatArray>>()

    fun getEmitter() = emitter
    fun setIntensity(value: Float) { intensity = value }
    fun setDuration(value: Float) { duration = value }
    fun isStarted() = startTime >= 0

    /** Throws 30 x rate x intensity drops over the first half of the duration. */
    fun start() {
        startTime = time
        // Rate 1 and intensity 0.5 give 15 drops; with 0 the loop never runs, so nothing divides
        // by zero.
        val count = (30 * emitter.getRate() * intensity).toInt()
        val random = RandomSource.instance
        repeat(count) { i ->
            val sprite = checkNotNull(actor.oceanLife.spriteTree.createSprite("drop"))
            val speed = 0.5f + 0.5f * random.nextFloat()
            // Sideways speed varies by up to half the spread times the upward speed either way.
            val vx = emitter.vx + (random.nextFloat() - 0.5f) * emitter.spread * emitter.vy
            addChild(sprite)
            // Delays are spaced evenly: drop i starts at i/count of half the duration.
            drops.add(sprite to floatArrayOf(vx * speed, emitter.vy * speed, i * duration * 0.5f / count))
        }
        // Places the drops for the current time at once.
        setTime(time)
    }

    /** Seconds; drops fall back (150 units/s²) and fade out over the duration. */
    fun setTime(value: Float) {
        time = value
        if (!isStarted()) return
        val t = time - startTime
        for ((sprite, v) in drops) {
            // A negative age means the drop has not left yet.
            val age = t - v[2]
            sprite.x = v[0] * age
            // y = 75·age² − vy·age, so gravity is 150: vy 50 rises first and is back at the water
            // line after 0.67 s.
            sprite.y = (75 * age - v[1]) * age
            // Shown only after its delay, within the duration and at or above the water line.
            sprite.visible = age >= 0 && t < duration && sprite.y <= 0
            // Fades by time since start, not by the drop's own age.
            sprite.alpha = 1 - t / duration
        }
    }

    /** Velocity (local units a second, y up), the sideways spread as a share of y, and the rate of the drops. */
    class Emitter {
        internal var vx = 0f
        internal var vy = 50f
        internal var spread = 0.5f
        private var rate = 1f

        fun setSpread(value: Float) { spread = value }
        fun setVelocity(x: Float, y: Float) { vx = x; vy = y }
        fun setRate(value: Float) { rate = value }
        fun getRate() = rate
    }
}
