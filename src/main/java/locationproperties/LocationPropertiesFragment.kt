package locationproperties

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import locationsearch.LocationSearchServer
import yo.app.R

/** Shows the name and id of the location that the "locationId" argument names. */
class LocationPropertiesFragment : Fragment(R.layout.location_properties_fragment) {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Null when there is no argument; it is shown as it is.
        val id = arguments?.getString("locationId")
        // When find returns null the name stays empty.
        view.findViewById<TextView>(R.id.location_name)!!.text = LocationSearchServer.find(id)?.name
        view.findViewById<TextView>(R.id.location_id)!!.text = id
    }
}
