package n9

import android.os.Handler
import android.os.Looper
import androidx.fragment.app.FragmentFactory
import n6.Task
import x9.RemoteConfig
import yo.notification.rain.RainNotifier
import yo.notification.temperatureleap.TemperatureLeapNotifier

/**
 * Holds the app's parts, created by the Application class; work handed in before the app is
 * ready waits for it, and all of it runs on the main thread.
 */
class ReadyNotifier private constructor() {
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Kept in order until setReady; nothing here locks it.
     */
    private val waiting = ArrayList<Runnable>()
    var isReady = false
        private set
    lateinit var rainNotifier: RainNotifier
    lateinit var temperatureLeapNotifier: TemperatureLeapNotifier

    @JvmField
    val fragmentFactory = FragmentFactory()

    val settings = RemoteConfig()

    fun post(task: Task) {
        whenReady { task.run() }
    }

    fun whenReady(runnable: Runnable) {
        // Always posted, never run inline, even when ready.
        if (isReady) handler.post(runnable) else waiting.add(runnable)
    }

    fun setReady() {
        isReady = true
        // Waiting work is posted in the order it came in.
        waiting.forEach { handler.post(it) }
        waiting.clear()
    }

    companion object {
        /**
         * create must run before getInstance; reading it earlier throws.
         */
        private lateinit var instance: ReadyNotifier

        /** A new notifier, not yet ready, becomes the app's. */
        @JvmStatic
        fun create(): ReadyNotifier {
            // A second create replaces the instance; work queued on the old one stays with it.
            instance = ReadyNotifier()
            return instance
        }

        @JvmStatic
        fun getInstance(): ReadyNotifier = instance
    }
}
