package rng

import java.util.Random

/**
 * The app's source of random numbers; a run may set one of its own with a fixed seed.
 */
class RandomSource(private val random: Random = Random()) {
    fun nextFloat(): Float = random.nextFloat()

    companion object {
        @JvmField
        var instance = RandomSource()
    }
}
