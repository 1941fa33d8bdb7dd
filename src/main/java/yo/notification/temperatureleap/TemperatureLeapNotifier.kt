/*
 * Looks for two future forecast hours within a day whose temperatures differ by at least eight
 * degrees. If the setting is on, it posts a notification for the first pair found, and it
 * schedules the next check either way.
 */
package yo.notification.temperatureleap

import android.app.AlarmManager
import android.content.Context
import android.text.format.DateFormat
import settings.Settings
import weather.ForecastHour
import weather.WeatherServer
import yo.app.R
import yo.notification.Notifications
import java.util.Date
import kotlin.math.abs
import kotlin.math.roundToInt

/**
 * Tells when the home location's forecast temperature leaps, up or down, within a day.
 */
class TemperatureLeapNotifier(private val context: Context) {
    fun checkAlarms() {
        if (Settings(context).isEnabled(Settings.TEMPERATURE_LEAP_NOTIFICATION)) {
            val now = System.currentTimeMillis()
            val hours = WeatherServer.homeForecast.filter { it.time >= now }
            // Walks all ordered pairs lazily in list order and stops at the first match, checking
            // up to n squared pairs for n hours. For example, 10° at 09:00 and 18° at 21:00 match;
            // pairs whose second hour is not later are skipped.
            val leap = hours.asSequence().flatMap { from -> hours.asSequence().map { from to it } }.firstOrNull { (from, to) ->
                to.time > from.time && to.time - from.time <= AlarmManager.INTERVAL_DAY &&
                    abs(to.temperature - from.temperature) >= LEAP_DEGREES
            }
            if (leap != null) show(leap.first, leap.second)
        }
        setNextCheck()
    }

    fun setNextCheck() {
        Notifications.setNextCheck(context, CheckAlarmReceiver::class.java)
    }

    private fun show(from: ForecastHour, to: ForecastHour) {
        val time = DateFormat.getTimeFormat(context).format(Date(to.time))
        val text = context.getString(
            R.string.temperature_leap_text, from.temperature.roundToInt(), to.temperature.roundToInt(), time
        )
        Notifications.show(context, NOTIFICATION_ID, context.getString(R.string.temperature_leap_title), text)
    }

    companion object {
        /**
         * The id is fixed, so a new leap notification replaces the previous one.
         */
        const val NOTIFICATION_ID = 33

        /** A change of this many degrees (°C) within a day is a leap. */
        const val LEAP_DEGREES = 8f
    }
}
