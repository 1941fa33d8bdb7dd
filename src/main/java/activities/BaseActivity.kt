package activities

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import app.AppComponents
import yo.app.R

/**
 * A screen of one fragment, added on a fresh start into the content's `fragment_container`.
 */
abstract class BaseActivity<F : Fragment>(
    protected val components: AppComponents,
    private val titleId: Int
) : AppCompatActivity() {
    private var goingBack = false

    protected abstract fun setupContent(savedInstanceState: Bundle?)

    protected abstract fun createFragment(savedInstanceState: Bundle?): F

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(titleId)
        setupContent(savedInstanceState)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.fragment_container, createFragment(savedInstanceState))
                .commitNow()
        }
    }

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
            goingBack = false
        }
    }
}
