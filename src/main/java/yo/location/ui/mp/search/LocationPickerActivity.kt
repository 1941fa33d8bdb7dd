/*
 * Hosts the location picker fragment and returns the chosen location to the caller. Fragment model
 * events start a voice intent through ActivityResultController, whose results go back to the
 * fragment under the VOICE code. Selections are added to saved locations when new, put in the
 * result intent, and end the activity without a transition animation. setupContent must run before
 * any event arrives, since it creates the lateinit controller.
 */
package yo.location.ui.mp.search

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import intents.IntentFactory
import pickerevents.PickerEvent
import resources.Layouts
import resources.Titles
import activities.BaseActivity
import locationpicker.LocationPickerFragment
import app.AppComponents
import app.AppServices
import activityresult.ActivityResultController

class LocationPickerActivity : BaseActivity<LocationPickerFragment>(AppComponents.get(), Titles.locationPicker) {
    private lateinit var activityResultController: ActivityResultController

    private fun startPickerIntent(event: PickerEvent) {
        // Only the voice event starts the picker intent; the result goes back to the fragment under
        // the same code.
        if (event.type == LocationPickerFragment.VOICE) {
            val intent = IntentFactory.create()
            activityResultController.launch(this, intent)
        }
    }

    /**
     * Adds the id to saved locations and persists them only when it is non-empty, not home and not
     * already saved; a repeated id leaves the list untouched.
     */
    private fun saveLocation(locationId: String?, isHome: Boolean) {
        if (locationId.isNullOrEmpty()) return
        if (isHome) return
        val savedLocations = AppServices.instance.savedLocations()
        if (savedLocations.contains(locationId)) return
        savedLocations.add(locationId)
        savedLocations.save()
    }

    override fun handleBackPressed() {
        // The fragment gets the back press first; the default handling runs only when it returns
        // false, and the transition animation is suppressed either way.
        var handled = false
        currentFragment()?.let { fragment ->
            handled = fragment.handlesBackPress()
        }
        if (!handled) {
            super.onBackPressed()
        }
        @Suppress("DEPRECATION")
        overridePendingTransition(0, 0)
    }

    override fun setupContent(savedInstanceState: Bundle?) {
        setContentView(Layouts.locationPicker)
        activityResultController = ActivityResultController()
        activityResultController.results.add { result ->
            if (result != null) {
                currentFragment()?.onActivityResult(LocationPickerFragment.VOICE, result.resultCode, result.data)
            }
        }
    }

    override fun createFragment(savedInstanceState: Bundle?): LocationPickerFragment {
        return LocationPickerFragment.create().apply {
            model().events.add { event ->
                if (event != null) startPickerIntent(event)
            }
            model().selections.add { selection ->
                checkNotNull(selection)
                saveLocation(selection.locationId, selection.isHome)
                val intent = Intent()
                // A home pick returns #home instead of its id; an empty locationId then replaces
                // the result with RESULT_CANCELED and no data, even for home.
                intent.putExtra(LOCATION_ID, if (selection.isHome) HOME_LOCATION_ID else selection.locationId)
                setResult(RESULT_OK, intent)
                if (TextUtils.isEmpty(selection.locationId)) setResult(RESULT_CANCELED)
                finish()
                @Suppress("DEPRECATION")
                overridePendingTransition(0, 0)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Requests the controller recognizes stop here; all others go to the default handling.
        if (activityResultController.handleResult(requestCode, resultCode, data)) return
        super.onActivityResult(requestCode, resultCode, data)
    }

    companion object {
        private const val LOCATION_ID = "locationId"
        private const val HOME_LOCATION_ID = "#home"
    }
}
