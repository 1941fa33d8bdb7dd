package sound

import android.content.Context
import android.media.SoundPool
import java.io.File
import settings.Settings
import kotlin.math.min

/** Plays sounds of the assets folder with the device's SoundPool, when the sound setting is on. */
class SoundPlayer(private val context: Context) {
    private val ids = HashMap<String, Int>()
    private val loaded = HashSet<Int>()
    private val waiting = HashMap<Int, () -> Unit>()
    val pool: SoundPool = SoundPool.Builder().setMaxStreams(4).build().apply {
        // Every finished load marks its id as loaded; the waiting play runs only on status 0,
        // success.
        setOnLoadCompleteListener { _, id, status ->
            loaded.add(id)
            waiting.remove(id)?.takeIf { status == 0 }?.invoke()
        }
    }

    /** [pan] from -1 (left) to 1 (right); a sound still loading plays once loaded. */
    fun play(name: String, volume: Float, pan: Float) {
        if (!Settings(context).isEnabled(Settings.SOUND)) return
        // Each name is loaded once, and its id is kept even if that load fails.
        val id = ids.getOrPut(name) { pool.load(file(name).path, 1) }
        // Pan lowers only the far side: pan 0.5 gives left volume × 0.5 and right volume × 1.
        val play = { pool.play(id, volume * min(1f, 1 - pan), volume * min(1f, 1 + pan), 1, 0, 1f); Unit }
        // Only the latest play waiting for a sound is kept.
        if (id in loaded) play() else waiting[id] = play
    }

    /** SoundPool loads from files: the asset is copied to the cache once. */
    private fun file(name: String) = File(context.cacheDir, name).apply {
        // Copied only when missing, so a cached copy is kept as it is.
        if (!exists()) context.assets.open(name).use { input -> outputStream().use { input.copyTo(it) } }
    }
}
