package yo.notification.rain

import android.content.Context
import android.text.format.DateFormat
import androidx.core.app.NotificationCompat
import settings.Settings
import weather.WeatherServer
import yo.app.R
import yo.notification.Notifications
import java.util.Date

/**
 * Tells when rain is due at the home location soon, from its hourly forecast.
 */
class RainNotifier(private val context: Context) {
    fun checkAlarms() {
        if (Settings(context).isEnabled(Settings.RAIN_NOTIFICATION)) {
            val now = System.currentTimeMillis()
            val rain = WeatherServer.homeForecast
                .filter { it.precipitation > 0 && it.time >= now && it.time <= now + WINDOW_MS }
                .minByOrNull { it.time }
            if (rain != null) show(rain.time)
        }
        // Rescheduled even when the setting is off, so the checks keep going.
        setNextCheck()
    }

    fun setNextCheck() {
        Notifications.setNextCheck(context, CheckAlarmReceiver::class.java)
    }

    private fun show(time: Long) {
        val text = context.getString(R.string.rain_text, DateFormat.getTimeFormat(context).format(Date(time)))
        // The button broadcasts to CancelNotificationReceiver.
        val dismiss = NotificationCompat.Action(
            0, context.getString(R.string.rain_dismiss),
            Notifications.broadcast(context, CancelNotificationReceiver::class.java)
        )
        // With a fixed id, a new rain notice replaces the last one.
        Notifications.show(context, NOTIFICATION_ID, context.getString(R.string.rain_title), text, dismiss)
    }

    companion object {
        /** The id CancelNotificationReceiver cancels. */
        const val NOTIFICATION_ID = 32

        /** Rain due within this time from now is told of: the next hours. */
        const val WINDOW_MS = 3 * 60 * 60 * 1000L
    }
}
