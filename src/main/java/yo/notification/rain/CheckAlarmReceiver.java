/*
 * Handles the rain-check alarm broadcast by logging it and posting a RainCheckTask to
 * ReadyNotifier; when run, the task asks the rain notifier to check its alarms.
 */
package yo.notification.rain;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import n9.ReadyNotifier;

import o5.Logger;

public final class CheckAlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.log("RainCheckAlarmReceiver", "onReceiver");
        ReadyNotifier.getInstance().post(new RainCheckTask());
    }
}
