/*
 * Posts weather notifications on one shared channel. It also schedules the notifiers' next checks
 * with a one-shot alarm that broadcasts to a given receiver an hour later.
 */
package yo.notification

import android.app.AlarmManager
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import yo.app.R

/**
 * What the weather notifiers share: their channel, posting a notification and setting the next check.
 */
object Notifications {
    /** The time from one check of the forecast to the next. */
    const val CHECK_INTERVAL_MS = AlarmManager.INTERVAL_HOUR

    fun show(context: Context, id: Int, title: String, text: String, action: NotificationCompat.Action? = null) {
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Channels exist only from API 26; creating one again with the same id only updates it.
        if (Build.VERSION.SDK_INT >= 26) {
            val name = context.getString(R.string.notification_channel)
            manager.createNotificationChannel(NotificationChannel("weather", name, NotificationManager.IMPORTANCE_DEFAULT))
        }
        val builder = NotificationCompat.Builder(context, "weather")
            .setSmallIcon(android.R.drawable.ic_dialog_info)
            .setContentTitle(title)
            .setContentText(text)
            .setOnlyAlertOnce(true)
        action?.let { builder.addAction(it) }
        manager.notify(id, builder.build())
    }

    /**
     * Request code 0 is used for all receivers: the intents differ by receiver class, so each
     * class gets its own PendingIntent, which FLAG_UPDATE_CURRENT keeps and updates.
     */
    fun broadcast(context: Context, receiver: Class<*>): PendingIntent = PendingIntent.getBroadcast(
        context, 0, Intent(context, receiver), PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
    )

    fun setNextCheck(context: Context, receiver: Class<*>) {
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // Setting an alarm with an equal PendingIntent replaces the earlier one, so only one check
        // per receiver is pending; RTC does not wake the device.
        alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + CHECK_INTERVAL_MS, broadcast(context, receiver))
    }
}
