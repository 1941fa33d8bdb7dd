/*
 * Shows the location properties screen: setupContent sets the layout and createFragment builds the
 * fragment.
 */
package yo.location.ui.mp.properties

import android.os.Bundle
import resources.Layouts
import resources.Titles
import locationproperties.LocationPropertiesFragment
import activities.BaseActivity
import app.AppComponents

class LocationPropertiesActivity : BaseActivity<LocationPropertiesFragment>(AppComponents.get(), Titles.locationProperties) {
    override fun setupContent(savedInstanceState: Bundle?) {
        setContentView(Layouts.locationProperties)
    }

    override fun createFragment(savedInstanceState: Bundle?): LocationPropertiesFragment {
        return LocationPropertiesFragment().apply {
            // The launching intent's extras become the fragment's arguments, so whatever the
            // caller put in the intent reaches the fragment.
            arguments = intent.extras
        }
    }
}
