package rs.lib.mp.task

import rs.lib.mp.event.Signal

/** Work that starts once and finishes once, telling [onFinishSignal]. */
open class Task {
    var name: String? = null
    var isFinished = false
        private set
    val onFinishSignal = Signal<Task>()
    private var started = false

    fun start() {
        // A second start does nothing.
        if (started) return
        started = true
        doStart()
    }

    fun finish() {
        // Finishes once; doFinish runs before listeners are told.
        if (isFinished) return
        isFinished = true
        doFinish()
        onFinishSignal.dispatch(this)
    }

    protected open fun doStart() {}
    protected open fun doFinish() {}
}

/** Starts its tasks together; finishes when those added with wait = true have finished. */
class ParallelTask : Task() {
    private val tasks = ArrayList<Pair<Task, Boolean>>()

    fun add(task: Task, wait: Boolean) { tasks.add(task to wait) }

    override fun doStart() {
        // Listeners go on before any task starts, so a task that finishes during start is still
        // heard.
        tasks.forEach { it.first.onFinishSignal.add { check() } }
        tasks.forEach { it.first.start() }
        // Finishes at once when there are no waited tasks; repeated checks are harmless since
        // finish runs once.
        check()
    }

    private fun check() {
        if (tasks.all { !it.second || it.first.isFinished }) finish()
    }
}
