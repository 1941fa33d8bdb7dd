/*
 * Dispatches a timer event on the main looper after each delay. It posts itself again until the
 * repeat count is reached or stop is called.
 */
package timer

import android.os.Handler
import android.os.Looper
import rs.lib.mp.event.Event
import rs.lib.mp.event.Signal

/** Tells [signal] on the main thread every [delayMs], [repeatCount] times (0: until stopped). */
class IdleTimer(private val delayMs: Long, private val repeatCount: Int) {
    val signal = Signal<Event>()
    var isRunning = false
        private set
    private var count = 0
    private val handler = Handler(Looper.getMainLooper())
    private val tick = object : Runnable {
        override fun run() {
            // The count is checked before dispatch, so listeners see isRunning false on the last
            // run. With repeatCount 3, the third run stops; with 0 the count, starting at 1, never
            // matches.
            if (++count == repeatCount) isRunning = false else handler.postDelayed(this, delayMs)
            signal.dispatch(Event("timer"))
        }
    }

    fun start() {
        if (isRunning) return
        isRunning = true
        count = 0
        handler.postDelayed(tick, delayMs)
    }

    fun stop() {
        isRunning = false
        handler.removeCallbacks(tick)
    }

    /** Starts the wait and the count again. */
    fun reset() {
        if (isRunning) {
            stop()
            start()
        }
    }
}
