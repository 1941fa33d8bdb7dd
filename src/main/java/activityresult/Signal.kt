package activityresult

/** Listeners of one kind of value, called in the order they were added. */
class Signal<T> {
    private val listeners = ArrayList<(T?) -> Unit>()

    fun add(listener: (T?) -> Unit) {
        listeners.add(listener)
    }

    fun dispatch(value: T?) {
        listeners.toList().forEach { it(value) }
    }
}
