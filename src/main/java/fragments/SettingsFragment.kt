/*
 * Shows one checkbox action per settings key and uses the key's index in KEYS as the action id, so
 * a click maps straight back to its key. Each click flips and stores that setting and redraws only
 * that row. Back collapses an expanded action before the screen is left.
 */
package fragments

import android.os.Bundle
import androidx.leanback.app.GuidedStepFragment
import androidx.leanback.widget.GuidanceStylist.Guidance
import androidx.leanback.widget.GuidedAction
import settings.Settings
import yo.app.R

/** The user's settings as checkbox actions; choosing one flips the setting and keeps it. */
class SettingsFragment : GuidedStepFragment(), BackHandledFragment {
    private val settings = Settings()

    override fun onCreateGuidance(savedInstanceState: Bundle?) =
        Guidance(getString(R.string.tv_settings_title), null, null, null)

    override fun onCreateActions(actions: MutableList<GuidedAction>, savedInstanceState: Bundle?) {
        // Every key in KEYS needs an entry in TITLES, or getValue throws.
        Settings.KEYS.forEachIndexed { i, key ->
            actions.add(
                GuidedAction.Builder(activity).id(i.toLong()).title(TITLES.getValue(key))
                    .checkSetId(GuidedAction.CHECKBOX_CHECK_SET_ID).checked(settings.isEnabled(key)).build()
            )
        }
    }

    override fun onGuidedActionClicked(action: GuidedAction) {
        val key = Settings.KEYS[action.id.toInt()]
        val value = !settings.isEnabled(key)
        settings.setEnabled(key, value)
        action.isChecked = value
        notifyActionChanged(findActionPositionById(action.id))
    }

    override fun consumeBackPress(): Boolean {
        // True tells the activity that the press was used up, so it does not go back.
        if (!isExpanded) return false
        collapseAction(false)
        return true
    }

    private companion object {
        val TITLES = mapOf(
            Settings.RAIN_NOTIFICATION to R.string.tv_rain_notification,
            Settings.TEMPERATURE_LEAP_NOTIFICATION to R.string.tv_temperature_leap_notification,
            Settings.SOUND to R.string.tv_sound
        )
    }
}
