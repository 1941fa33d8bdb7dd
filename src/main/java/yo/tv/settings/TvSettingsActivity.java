/*
 * Shows a TV settings screen: once ReadyNotifier reports ready, it adds a SettingsFragment as the
 * root guided step, and it offers Back to the current guided step first. The destroyed flag keeps
 * a late ready callback from adding a fragment after teardown.
 */
package yo.tv.settings;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;

import androidx.leanback.app.GuidedStepFragment;

import n9.ReadyNotifier;

import fragments.BackHandledFragment;
import fragments.SettingsFragment;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class TvSettingsActivity extends Activity {
    private boolean destroyed;

    private void addSettingsFragment(Bundle savedInstanceState) {
        if(destroyed) return;

        // On recreation the fragment manager restores the existing fragment, so adding again would
        // stack a duplicate.
        if (savedInstanceState == null) {
            GuidedStepFragment.addAsRoot(this, new SettingsFragment(), android.R.id.content);
        }
    }

    @Override
    public void onBackPressed() {
        GuidedStepFragment fragment = GuidedStepFragment.getCurrentGuidedStepFragment(getFragmentManager());

        if(fragment == null) {
            super.onBackPressed();
            return;
        }

        if (fragment instanceof BackHandledFragment) {
            // True means the fragment handled Back itself; otherwise the activity's default
            // handling runs.
            if (((BackHandledFragment) fragment).consumeBackPress()) {
                return;
            }
        }

        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ReadyNotifier.getInstance()
                .whenReady(() -> addSettingsFragment(savedInstanceState));

    }

    @Override
    protected void onDestroy() {
        destroyed = true;
        super.onDestroy();
    }
}
