package activities

import android.os.Bundle
import androidx.fragment.app.Fragment
import app.AppComponents
import n9.ReadyNotifier
import yo.app.R

/**
 * A screen of one fragment, added on a fresh start into the content's `fragment_container`.
 */
abstract class BaseActivity<F : Fragment>(
    protected val components: AppComponents,
    private val titleId: Int
) : fb.BaseActivity(ReadyNotifier.getInstance().fragmentFactory, R.id.fragment_container) {
    /**
     * True while handleBackPressed runs.
     */
    private var goingBack = false

    protected abstract fun setupContent(savedInstanceState: Bundle?)

    abstract override fun createFragment(savedInstanceState: Bundle?): F

    /**
     * The title is set before setupContent, and the fragment is added only after this returns, so
     * setupContent must provide fragment_container.
     */
    override fun onCreateContent(savedInstanceState: Bundle?) {
        setTitle(titleId)
        setupContent(savedInstanceState)
    }

    /**
     * Unchecked: whatever sits in the container is taken to be F; null before the first commit
     * runs.
     */
    @Suppress("UNCHECKED_CAST")
    protected fun currentFragment(): F? = supportFragmentManager.findFragmentById(R.id.fragment_container) as F?

    open fun handleBackPressed() {
        super.onBackPressed()
    }

    // super.onBackPressed() from within handleBackPressed goes back instead of coming here again.
    override fun onBackPressed() {
        if (goingBack) return super.onBackPressed()
        goingBack = true
        try {
            handleBackPressed()
        } finally {
            // Reset in finally, so an exception does not leave later presses going straight back.
            goingBack = false
        }
    }
}
