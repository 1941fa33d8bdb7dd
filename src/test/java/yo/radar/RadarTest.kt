package yo.radar

import android.webkit.WebView
import android.widget.TextView
import a8.Region
import jd.Location
import n9.ReadyNotifier
import ne.RadarFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import yo.app.R

@RunWith(RobolectricTestRunner::class)
class RadarTest {
    private val context = RuntimeEnvironment.getApplication()
    private val settings = ReadyNotifier.getInstance().settings

    private fun intent(lat: Double, lon: Double, region: Region) = RadarActivity.createIntent(context, lat, lon, region, "2921044")

    private fun radarView(region: Region) = Robolectric.buildActivity(RadarActivity::class.java, intent(52.52, 13.4, region))
        .setup().get().supportFragmentManager.findFragmentById(R.id.fragment_container) as RadarFragment

    @Test
    fun getRegionGivesEachRegion() {
        assertEquals(Region.UNITED_STATES, RadarActivity.getRegion(Location("5128581", "New York", "US")))
        assertEquals(Region.EU, RadarActivity.getRegion(Location("2921044", "Germany", "DE")))
        assertEquals(Region.JAPAN, RadarActivity.getRegion(Location("1861060", "Japan", "JP")))
        assertEquals(Region.AUSTRALIA, RadarActivity.getRegion(Location("2077456", "Australia", "AU")))
        assertEquals(Region.OTHER, RadarActivity.getRegion(Location("2635167", "United Kingdom", "GB")))
    }

    @Test
    fun createIntentWritesTheSettingsAndCoordinates() {
        val extras = intent(52.52, 13.4, Region.EU).extras!!
        assertEquals(52.52, extras.getDouble("extra_lat"), 0.0)
        assertEquals(13.4, extras.getDouble("extra_long"), 0.0)
        assertEquals("eu", extras.getString("extra_loc_cat"))
        assertEquals(1, extras.getInt("extra_api"))
        assertEquals(settings.getString("foreca_radar_base_url"), extras.getString("extra_base_url"))
        assertEquals("yo", extras.getString("extra_network_id"))
        assertEquals("2921044", extras.getString("extra_resolved_location_id"))
    }

    @Test
    fun createIntentLeavesOutCoordinatesWhenEitherIsNaN() {
        for (intent in listOf(intent(Double.NaN, 13.4, Region.EU), intent(52.52, Double.NaN, Region.EU))) {
            assertFalse(intent.hasExtra("extra_lat") || intent.hasExtra("extra_long"))
        }
    }

    @Test
    fun screenLoadsTheRadarPageForAEuropeanLocation() {
        settings.setString("foreca_radar_base_url", "http://localhost:9000/map")
        val webView = radarView(Region.EU).requireView() as WebView
        assertEquals(
            "http://localhost:9000/map?lat=52.52&lon=13.4&region=eu&network=yo&provider=yo&location=2921044",
            shadowOf(webView).lastLoadedUrl
        )
    }

    @Test
    fun usRadarIsNotAvailableWhileTheFlagIsOff() {
        val line = radarView(Region.UNITED_STATES).requireView() as TextView
        assertEquals(context.getString(R.string.radar_not_available), line.text)
        settings.setString("foreca_radar_us_enabled", "true")
        assertEquals(1, intent(52.52, 13.4, Region.UNITED_STATES).getIntExtra("extra_api", 0))
    }
}
