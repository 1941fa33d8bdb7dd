package yo.tv

import android.os.Looper
import androidx.leanback.app.GuidedStepFragment
import fragments.SettingsFragment
import n9.ReadyNotifier
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import settings.Settings
import yo.tv.settings.TvSettingsActivity

@RunWith(RobolectricTestRunner::class)
class TvSettingsTest {
    private fun start() = Robolectric.buildActivity(TvSettingsActivity::class.java).setup()
        .also { shadowOf(Looper.getMainLooper()).idle() }

    private fun fragment(activity: TvSettingsActivity) =
        GuidedStepFragment.getCurrentGuidedStepFragment(activity.fragmentManager) as SettingsFragment

    @Test
    fun opensSettingsOnceAcrossRecreate() {
        val controller = start()
        assertEquals(Settings.KEYS.size, fragment(controller.get()).actions.size)
        controller.recreate()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, controller.get().fragmentManager.fragments.count { it is SettingsFragment })
    }

    @Test
    fun lateReadyCallbackAfterDestroyAddsNothing() {
        val notifier = ReadyNotifier.create()
        val controller = start().destroy()
        notifier.setReady()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(controller.get().fragmentManager.fragments.isEmpty())
    }

    @Test
    fun choosingAnActionFlipsAndKeepsTheSetting() {
        val fragment = fragment(start().get())
        val grid = fragment.guidedActionsStylist.actionsGridView
        grid.getChildAt(0).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(Settings().isEnabled(Settings.KEYS[0]))
        assertFalse(fragment.actions[0].isChecked)
    }

    @Test
    fun backGoesToTheFragmentFirst() {
        val activity = start().get()
        val fragment = fragment(activity)
        fragment.expandAction(fragment.actions[0], false)
        shadowOf(Looper.getMainLooper()).idle()
        activity.onBackPressed()
        assertFalse(activity.isFinishing)
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }
}
