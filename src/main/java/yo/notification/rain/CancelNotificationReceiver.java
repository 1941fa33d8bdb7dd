package yo.notification.rain;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import o5.Logger;

public class CancelNotificationReceiver extends BroadcastReceiver {
    @Override // android.content.BroadcastReceiver
    public void onReceive(Context context, Intent intent) {
        // Cancels the notification with id 32, which must match the id the rain notification was
        // posted under.
        Logger.log("CancelNotificationReceiver", "onReceive");
        ((NotificationManager) context.getSystemService("notification")).cancel(32);
    }
}
