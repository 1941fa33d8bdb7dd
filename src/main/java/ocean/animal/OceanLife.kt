package ocean.animal

import common.FloatRange
import ocean.animal.SplashAnimal.Companion.AnimalInfo
import rng.RandomSource
import rs.lib.gl.actor.Actor
import rs.lib.mp.pixi.DisplayObject
import yo.lib.mp.gl.landscape.core.LandscapeView

/** The ocean's splash animals: now and then a pod of one to three jumps; each is removed once exited. */
class OceanLife(val view: LandscapeView, val landscape: OceanLandscape, private val kinds: Map<String, AnimalInfo> = KINDS) {
    val spriteTree = landscape.spriteTree
    val waterLayer = landscape.waterLayer
    val container = DisplayObject().also { landscape.addChild(it) }
    private var next = 0L

    init {
        view.onTick.add(::tick)
    }

    private fun tick(now: Long) {
        // Every child must be an Actor; exited ones are removed before anything is added.
        container.children.filter { (it as Actor).isExited }.forEach { container.removeChild(it) }
        // Nothing spawns before next, and an empty kinds map never spawns.
        if (now < next || kinds.isEmpty()) return
        val random = RandomSource.instance
        // nextFloat is below 1, so the index stays below size; the pick follows the map's order.
        val name = kinds.keys.elementAt((random.nextFloat() * kinds.size).toInt())
        val info = kinds.getValue(name)
        // The next pod comes after one to two times the kind's delay.
        next = now + (info.delay * (1 + random.nextFloat()) * 1000).toLong()
        // The first animal takes a random x; the rest join it at its spot.
        var lead: SplashAnimal? = null
        // One to three animals: nextFloat times 3 truncates to 0, 1 or 2.
        repeat(1 + (random.nextFloat() * 3).toInt()) {
            val animal = SplashAnimal(this, name, info)
            lead?.let { animal.placeAt(it.screenX, it.worldZ, 0.2f) } ?: animal.randomizeScreenX()
            lead = lead ?: animal
            container.addChild(animal)
            animal.startSplash()
        }
    }

    companion object {
        /** The kinds that live here, by the name of their art. */
        val KINDS = mapOf(
            "dolphin" to AnimalInfo(3f, FloatRange(30f, 300f), 3, 1.2f, 0.5f, 1.5f, FloatRange(1.3f, 1.7f), 0.3f, 1.4f),
            "whale" to AnimalInfo(8f, FloatRange(150f, 450f), 12, 1.6f, 0.4f, 0.8f, FloatRange(0.7f, 0.9f), 0.2f, 3f)
        )
    }
}
