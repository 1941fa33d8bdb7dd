package yo.notification.rain;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import o5.Logger;

public class CancelNotificationReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Cancels the rain notification, under the id it was posted with.
        Logger.log("CancelNotificationReceiver", "onReceive");
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(RainNotifier.NOTIFICATION_ID);
    }
}
