package core

import android.os.Handler
import android.os.Looper
import android.os.SystemClock

object TimeUtil {
    /**
     * One shared ticker for the whole app.
     */
    private val ticker = Ticker()

    /** Milliseconds of the main looper's clock. */
    @JvmStatic
    fun now(): Long = SystemClock.uptimeMillis()

    @JvmStatic
    fun ticker(): Ticker = ticker

    /** Runs work later on the main thread. */
    class Ticker {
        /**
         * Made on first schedule and bound to the main looper, whatever thread calls.
         */
        private val handler by lazy { Handler(Looper.getMainLooper()) }

        fun schedule(block: () -> Unit) {
            handler.post(block)
        }
    }
}
