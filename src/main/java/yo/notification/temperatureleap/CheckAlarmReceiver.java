/*
 * Handles the temperature-leap alarm broadcast by posting a TemperatureLeapCheckTask to
 * ReadyNotifier, and unlike the rain receiver it logs nothing.
 */
package yo.notification.temperatureleap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import n9.ReadyNotifier;

public final class CheckAlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        ReadyNotifier.getInstance().post(new TemperatureLeapCheckTask());
    }
}
