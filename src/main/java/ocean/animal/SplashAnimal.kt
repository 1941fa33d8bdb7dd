/*
 * Defines an ocean animal actor that leaps out of the water in a parabolic arc, with particle
 * splashes, a water ripple and a sound. The constructor sizes and places the actor at random from
 * its AnimalInfo. doAdded then builds the reflection and three SplashSprite children and starts
 * the first splash. startSplash runs SplashScript, whose ticks move and rotate the content, feed a
 * ripple wakepoint and start the later splashes at set points in the jump. The script reads the
 * splash sprites directly, so it must only run after doAdded.
 */
package ocean.animal

import common.FloatRange
import core.TimeUtil
import curves.Curves
import landscapecontext.ContextChange
import mathutil.MathUtil
import ocean.animal.SplashAnimal.Companion.AnimalInfo
import rs.lib.gl.actor.ActorScript
import rs.lib.mp.event.DeltaEvent
import rs.lib.mp.pixi.Point
import rs.lib.mp.pixi.TextureRegion
import rs.lib.mp.pixi.TouchEvent
import rs.lib.mp.pixi.measureSize
import yo.lib.gl.stage.landscape.LandscapeActor
import yo.lib.mp.gl.landscape.core.ReflectionLayer
import kotlin.math.abs
import kotlin.math.atan

/**
 * The constructor throws if the sprite tree cannot create a sprite for the given name.
 */
open class SplashAnimal(val oceanLife: OceanLife, name: String, val info: AnimalInfo) : LandscapeActor(oceanLife.view, checkNotNull(oceanLife.spriteTree.createSprite(name))) {
    protected val baseRotation = 0f

    protected var jumpHeight = 1f
        private set

    lateinit var reflection: ReflectionLayer.ActorReflection

    private lateinit var splash0: SplashSprite
    private lateinit var splash1: SplashSprite
    private lateinit var splash2: SplashSprite

    private val landscapeReflection
        get() = (oceanLife.landscape as OceanLandscape).reflection

    init {
        isInteractive = true
        setZOrderUpdateEnabled(true)
        setWorldY(0f)
        // Picks direction 1 or 2 with equal chance.
        setDirection(if (rng.RandomSource.instance.nextFloat() < 0.5) 1 else 2)
        setWorldZ(MathUtil.randomFrom(info.zRange))
        jumpHeight = MathUtil.randomFrom(info.jumpHeightRange)
        autoSizeAndHitArea()
        val SCALE = 8f
        // The clip rectangle runs from -8 to +8 times the width across and from -8 times the
        // height down to local y 0, so any content below y 0 is hidden.
        setClipRect(TextureRegion(-width * SCALE, -height * SCALE, 2 * width * SCALE, height * SCALE))
        val p = Point()
        content.measureSize(p)
        // Scales the content by its measured width; for example, p.x = 200 and length 4 give
        // 10/200*4*1.5, about 0.3.
        setScale(10f / p.x * info.length * 1.5000001f)
    }

    private fun onLandscapeContextChange(e: DeltaEvent?) {
        checkNotNull(e)
        val event = e.delta as ContextChange
        if (event.lightChanged || event.allChanged) {
            updateLight()
        }
    }

    private fun updateLight() {
        val ct = content.requestColorTransform()
        context.applyLight(ct, worldZ)
        content.applyColorTransform()
    }

    override fun doAdded() {
        super.doAdded()
        updateLight()
        context.onChange.add(::onLandscapeContextChange)
        reflection = ReflectionLayer.ActorReflection(this)
        reflection.alpha = 0.4f
        landscapeReflection.add(reflection)
        // The splashes are created here rather than in init, so startSplash before doAdded would
        // hit uninitialized lateinit fields.
        splash0 = SplashSprite(this)
        splash1 = SplashSprite(this)
        splash2 = SplashSprite(this)
        addChild(splash0)
        addChild(splash1)
        addChild(splash2)
        splash0.setIntensity(0.7f)
        splash1.setIntensity(1f)
        splash2.setIntensity(0.7f)
        splash2.getEmitter().setSpread(1.5f)
        splash2.setDuration(1.9f)
        // Only splash0 has a sideways push, and its direction follows the sign of jumpWidth.
        splash0.getEmitter().setVelocity(Math.signum(info.jumpWidth) * 45, 30f)
        splash1.getEmitter().setVelocity(0f, 70f)
        splash2.getEmitter().setVelocity(0f, 20f)
        splash1.getEmitter().setRate(0.75f)
        // splash0 and splash2 emit at half of splash1's rate, which is 0.375.
        splash0.getEmitter().setRate(splash1.getEmitter().getRate() * 0.5f)
        splash2.getEmitter().setRate(splash1.getEmitter().getRate() * 0.5f)
        // Dividing by scale gives the unscaled width, so splashDistance is a fraction of the
        // sprite's own width.
        val unscaledWidth = width / scale
        splash1.setX(unscaledWidth * info.splashDistance)
        splash2.setX(splash1.getX())
        // Only splash0 starts here; the script starts splash1 at q > 0.65 and splash2 at q > 0.95.
        splash0.start()
    }

    override fun doStageRemoved() {
        context.onChange.remove(::onLandscapeContextChange)
        super.doStageRemoved()
        landscapeReflection.remove(reflection)
    }

    fun startSplash() {
        runScript(SplashScript(this))
    }

    open fun randomizeScreenX() {
        // Takes a random x across the stage and converts it into the container's local
        // coordinates.
        val pt = Point(context.stage.getWidth() * rng.RandomSource.instance.nextFloat(), 0f)
        val localPoint = oceanLife.container.globalToLocal(pt, pt)
        setScreenX(localPoint.x)
    }

    fun placeAt(baseX: Float, centerZ: Float, curveScale: Float) {
        val w = landscapeView.getWidth()
        val width = w * curveScale
        // The half-span of z is curveScale times half the zRange; zRange 100..300 with curveScale
        // 0.5 gives worldZ = centerZ ± 50.
        val z = curveScale * (info.zRange.end() - info.zRange.start()) * 0.5f
        setWorldZ(centerZ + MathUtil.randomBetween(-z, z))
        // Offsets x by up to half of w*curveScale either way.
        setScreenX(baseX + MathUtil.randomBetween(-width, width) * 0.5f)
        autoSizeAndHitArea()
    }

    override fun doTap(e: TouchEvent) {
    }

    class SplashScript(private val animal: SplashAnimal) : ActorScript(animal) {
        private var startTime = 0L
        private var rotation = 0f
        private var triggered = false
        private var wakepointId = -1
        private val waterLayer = animal.oceanLife.waterLayer
        private val ripple = waterLayer.getInteractiveTouch()
        private var durationFactor = 1f
        private val smallSplashSound = "splash2.ogg"
        private val largeSplashSound = "splash1.ogg"

        override fun doFinish() {
            super.doFinish()
            ripple.unregisterWakepoint(wakepointId)
        }

        override fun doStart() {
            actor.content.setRotation(rotation)
            actor.content.setY(actor.height * 2f)
            startTime = TimeUtil.now()
            wakepointId = ripple.registerWakepoint()
            // durationFactor stretches the jump's timing in proportion to twice the arc length.
            durationFactor = Curves.arcLength(abs(animal.info.jumpWidth), animal.info.jumpWidth, animal.jumpHeight) * 2f
        }

        override fun doTick(time: Long) {
            val dt = (TimeUtil.now() - startTime) * 0.001f
            animal.splash0.setTime(dt)

            animal.splash1.setTime(dt)

            animal.splash2.setTime(dt)
            // q is the jump's progress: it reaches 1 after duration*durationFactor/4 seconds, so
            // duration 2 with a factor of 1 gives q = 1 at 0.5 s.
            val q = dt / (animal.info.duration * durationFactor * 0.25f)
            val k = 1f / (animal.info.jumpWidth * animal.info.jumpWidth)
            // p is the parabola's slope at q, and atan turns it into the content rotation.
            val p = k * 2f * (q * 2f - 1f) * animal.jumpHeight
            // A parabola in q: y is 0 at q = 0, -height*jumpHeight at the peak q = 0.5, and 0
            // again at q = 1, then grows positive after that.
            actor.content.setY(((q * 2f - 1f) * (q * 2f - 1f) - 1f) * actor.height * animal.jumpHeight)
            actor.content.setY(actor.content.getY() + actor.height * animal.info.yBias)
            actor.content.setX(actor.width * q * animal.info.jumpWidth)
            actor.content.setRotation(atan(p * animal.info.angularDamping) + animal.baseRotation)
            val currentX = actor.worldX
            // Shifts worldX by the content's offset for a moment so screenX gives the animal's
            // current position; worldX is restored after the ripple touch.
            actor.setWorldX(currentX + actor.content.getX() * actor.directionSign)
            // Touch point in coordinates relative to the water view size
            val point = Point(actor.screenX, actor.screenY)
            point.x = point.x / waterLayer.getLandscapeView().getWidth()
            point.y = point.y / waterLayer.getLandscapeView().getHeight()
            ripple.onTouch(waterLayer, point, wakepointId)
            actor.setWorldX(currentX)

            // triggered makes the main splash and its sound happen once per script.
            if (!triggered && q > 0.65) {
                animal.splash1.start()
                triggered = true
                val soundPlayer = checkNotNull(animal.landscapeView.getContext().getSoundPlayer())
                val shouldBeLarge = animal.info.length > 10
                // Volume is clamp(1 - z/500) times 0.7 for large animals or 0.4 for small ones, so
                // z = 250 and large gives 0.35; pan maps screenX to -1..1.
                soundPlayer.play(if (shouldBeLarge) largeSplashSound else smallSplashSound, Curves.clamp(1f - animal.worldZ / 500f) * 0.25f * 4f * (if (shouldBeLarge) 0.7f else 0.4f), 2 * animal.screenX / animal.landscapeView.getWidth() - 1)
            }

            if (!animal.splash2.isStarted() && q > 0.95f) {
                animal.splash2.start()
            }
            // After q passes 2.5, the script ends, which unregisters the wakepoint, and the actor
            // exits.
            if (q > 2.5f) {
                finish()
                actor.exited()
            }
        }
    }

    companion object {

        data class AnimalInfo(
            val delay: Float,
            val zRange: FloatRange,
            val length: Int,
            /** Seconds */
            val duration: Float,
            val angularDamping: Float,
            val jumpWidth: Float,
            val jumpHeightRange: FloatRange,
            val yBias: Float,
            val splashDistance: Float
        )
    }
}
