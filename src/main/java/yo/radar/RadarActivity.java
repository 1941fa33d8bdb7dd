/*
 * Hosts the radar map screen. A static helper maps a location to a radar Region, and another
 * builds the launch Intent with coordinates, the region code and values read from remote config.
 * The activity hands ReadyNotifier's fragment factory and the container id to BaseActivity. Its
 * overrides hide the action bar, inflate the map layout and supply a RadarFragment.
 */
package yo.radar;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.InflateException;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;

import fb.BaseActivity;

import jd.CountryCodes;
import jd.Location;

import n9.ReadyNotifier;

import ne.RadarFragment;

import format.MemoryFormatter;

import a8.Region;

import x9.RemoteConfig;

import c7.Localizer;

import yo.app.R;

public class RadarActivity extends BaseActivity {

    public RadarActivity() {
        super(ReadyNotifier.getInstance().fragmentFactory, R.id.fragment_container);
    }

    /**
     * The United States check comes first, then EU country codes; after that only two exact
     * location ids map to Japan or Australia, and every other location stays OTHER.
     */
    public static Region getRegion(Location location) {
        Region region = Region.OTHER;
        String id = location.getId();
        if (location.isUnitedStates()) {
            region = Region.UNITED_STATES;
        } else if (CountryCodes.isEu(id)) {
            region = Region.EU;
        } else if ("1861060".equals(id)) {
            region = Region.JAPAN;
        } else if ("2077456".equals(id)) {
            region = Region.AUSTRALIA;
        }
        return region;
    }

    public static Intent createIntent(Context context, double latitude, double longitude, Region region, String resolvedLocationId) {
        Intent intent = new Intent(context, RadarActivity.class);
        // Coordinates are added only as a pair: if either one is NaN, both are left out, so the
        // reader of the intent must cope with their absence.
        if (!Double.isNaN(latitude) && !Double.isNaN(longitude)) {
            intent.putExtra("extra_lat", latitude);
            intent.putExtra("extra_long", longitude);
        }
        RemoteConfig settings = ReadyNotifier.getInstance().getSettings();
        // The API flag is 0 only for a United States location while the remote switch is off; for
        // example, a EU location always gets 1.
        boolean apiEnabled = region != Region.UNITED_STATES || settings.isEnabled("foreca_radar_us_enabled");
        intent.putExtra("extra_loc_cat", region.getCode());
        String baseUrl = settings.getString("foreca_radar_base_url");
        String networkId = MemoryFormatter.format(settings.getString("network_id_new"));
        String contentProviderId = MemoryFormatter.format(settings.getString("content_provider_id_new"));
        intent.putExtra("extra_api", apiEnabled ? 1 : 0);
        intent.putExtra("extra_base_url", baseUrl);
        intent.putExtra("extra_network_id", networkId);
        intent.putExtra("extra_content_provider_id", contentProviderId);
        intent.putExtra("extra_resolved_location_id", resolvedLocationId);
        // An existing radar activity is reused and the activities above it are cleared.
        intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    @Override
    protected void onCreateContent(Bundle bundle) {
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.hide();
        }
        // If the layout fails to inflate, a localized error toast is shown and the activity
        // finishes instead of crashing.
        try {
            setContentView(R.layout.activity_map);
        } catch (InflateException e) {
            Toast.makeText(this, Localizer.get("Error"), Toast.LENGTH_LONG).show();
            finish();
        }
    }

    @Override
    protected Fragment createFragment(Bundle bundle) {
        return new RadarFragment();
    }
}
