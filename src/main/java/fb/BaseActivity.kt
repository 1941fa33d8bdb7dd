package fb

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory

/**
 * An activity that shows one fragment in its container: the subclass sets the content, and the
 * fragment is added on a fresh start only (a restored one is brought back by the fragment manager).
 */
abstract class BaseActivity(
    private val fragmentFactory: FragmentFactory,
    private val containerId: Int
) : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate, which restores fragments through this factory.
        supportFragmentManager.fragmentFactory = fragmentFactory
        super.onCreate(savedInstanceState)
        // Content is set after super.onCreate, so the container exists before the fragment is
        // added.
        onCreateContent(savedInstanceState)
        // A subclass that could not set its content finishes, and then has no container.
        if (savedInstanceState == null && !isFinishing) {
            supportFragmentManager.beginTransaction()
                .add(containerId, createFragment(savedInstanceState))
                .commit()
        }
    }

    protected abstract fun onCreateContent(savedInstanceState: Bundle?)

    /**
     * Only called on a fresh start, so savedInstanceState is always null here.
     */
    protected abstract fun createFragment(savedInstanceState: Bundle?): Fragment
}
