/*
 * Keeps both lambda listeners and EventListener listeners in one list, and calls each with the
 * dispatched value in the order added.
 */
package rs.lib.mp.event

/** Calls its listeners, functions or [EventListener]s, in the order added. */
class Signal<T> {
    private val listeners = ArrayList<Any>()

    fun add(f: (T) -> Unit) { listeners.add(f) }
    fun remove(f: (T) -> Unit) { listeners.remove(f) }
    fun addListener(l: EventListener<T>) { listeners.add(l) }
    fun removeListener(l: EventListener<T>) { listeners.remove(l) }

    @Suppress("UNCHECKED_CAST")
    fun dispatch(value: T) {
        // Iterates over a copy, so a listener that adds or removes listeners changes only the next
        // dispatch.
        for (l in listeners.toList()) {
            if (l is EventListener<*>) (l as EventListener<T>).onEvent(value) else (l as (T) -> Unit)(value)
        }
    }
}

fun interface EventListener<T> {
    fun onEvent(e: T)
}

open class Event(val type: String)

class DeltaEvent(val delta: Any?) : Event("change")
