/*
 * Builds the radar view from the hosting activity's intent extras. The base URL gains lat and lon
 * when a latitude is present, then each optional string extra under its query name, and the page
 * loads in a WebView with JavaScript on.
 */
package ne

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.fragment.app.Fragment
import yo.app.R

/**
 * Shows the radar page for the extras of the radar intent, or, where the radar API is off
 * (extra_api 0), a line saying that radar is not available there.
 */
class RadarFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val intent = requireActivity().intent
        if (intent.getIntExtra("extra_api", 0) == 0) {
            return TextView(requireContext()).apply { setText(R.string.radar_not_available) }
        }
        val url = Uri.parse(intent.getStringExtra("extra_base_url")).buildUpon()
        // Longitude is added only together with latitude, and it reads 0.0 when its own extra is
        // absent.
        if (intent.hasExtra("extra_lat")) {
            url.appendQueryParameter("lat", intent.getDoubleExtra("extra_lat", 0.0).toString())
                .appendQueryParameter("lon", intent.getDoubleExtra("extra_long", 0.0).toString())
        }
        for ((name, extra) in PARAMS) {
            // An absent string extra adds no parameter; for example, only extra_loc_cat set to
            // "eu" adds region=eu alone.
            intent.getStringExtra(extra)?.let { url.appendQueryParameter(name, it) }
        }
        return WebView(requireContext()).apply {
            settings.javaScriptEnabled = true
            loadUrl(url.toString())
        }
    }

    private companion object {
        val PARAMS = mapOf(
            "region" to "extra_loc_cat",
            "network" to "extra_network_id",
            "provider" to "extra_content_provider_id",
            "location" to "extra_resolved_location_id"
        )
    }
}
