package landscapecontext

import core.AppContextProvider
import curves.Curves
import rs.lib.mp.event.DeltaEvent
import rs.lib.mp.pixi.Stage
import sound.SoundPlayer

/** The delta of [LandscapeContext.onChange] events. */
class ContextChange(val lightChanged: Boolean = false, val allChanged: Boolean = false)

/** What a landscape's parts share: its stage, light and sound. */
class LandscapeContext(val stage: Stage) {
    val onChange = rs.lib.mp.event.Signal<DeltaEvent>()
    private val light = floatArrayOf(1f, 1f, 1f)
    private val player by lazy { SoundPlayer(AppContextProvider.context()) }

    fun getSoundPlayer() = player

    fun setLight(red: Float, green: Float, blue: Float) {
        // Copied in place, so the array stays the same object.
        floatArrayOf(red, green, blue).copyInto(light)
        // Listeners learn only that the light changed.
        onChange.dispatch(DeltaEvent(ContextChange(lightChanged = true)))
    }

    /** Lights [ct] for a thing at depth [z]: the light's colour, hazed towards it with distance. */
    fun applyLight(ct: FloatArray, z: Float) {
        // Haze grows linearly and is full at depth 2000: z 500 gives 0.25.
        val haze = Curves.clamp(z / 2000f)
        for (i in 0..2) {
            ct[i] = light[i] * (1 - haze)
            // The hazed part is added at half strength; entries 3 and 7 are left as they are.
            ct[i + 4] = light[i] * haze * 0.5f
        }
    }
}
