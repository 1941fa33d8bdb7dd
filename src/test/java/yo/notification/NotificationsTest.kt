package yo.notification

import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationManager
import android.os.Looper
import android.text.format.DateFormat
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import weather.ForecastHour
import weather.WeatherServer
import yo.notification.rain.RainNotifier
import yo.notification.temperatureleap.TemperatureLeapNotifier
import java.util.Date
import yo.notification.rain.CheckAlarmReceiver as RainCheck
import yo.notification.temperatureleap.CheckAlarmReceiver as LeapCheck

@RunWith(RobolectricTestRunner::class)
class NotificationsTest {
    private val app = RuntimeEnvironment.getApplication()
    private val manager = app.getSystemService(NotificationManager::class.java)!!
    private val alarms = shadowOf(app.getSystemService(AlarmManager::class.java))
    private val now = System.currentTimeMillis()
    private val hour = AlarmManager.INTERVAL_HOUR

    private fun at(inMs: Long, rain: Float, temperature: Float) = ForecastHour(now + inMs, rain, temperature)

    private fun alarmTo(receiver: Class<*>) =
        alarms.scheduledAlarms.single { shadowOf(it.operation).savedIntent.component!!.className == receiver.name }

    /** Fires the alarm set to the receiver, as the host does, with this forecast; the check sets it anew. */
    private fun fire(receiver: Class<*>, vararg forecast: ForecastHour) {
        WeatherServer.homeForecast = forecast.toList()
        alarms.fireAlarm(alarmTo(receiver))
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(alarmTo(receiver).triggerAtTime >= now + Notifications.CHECK_INTERVAL_MS)
    }

    private fun shown(id: Int) = shadowOf(manager).getNotification(id)

    private fun time(inMs: Long) = DateFormat.getTimeFormat(app).format(Date(now + inMs))

    @Test
    fun rainDueSoonIsToldWithItsTimeAndADryForecastIsNot() {
        fire(RainCheck::class.java, at(hour, 0f, 12f), at(2 * hour, 1.5f, 11f))
        val text = shown(RainNotifier.NOTIFICATION_ID).extras.getCharSequence(Notification.EXTRA_TEXT)
        assertEquals("Rain is due at " + time(2 * hour), text.toString())

        manager.cancelAll()
        fire(RainCheck::class.java, at(hour, 0f, 12f), at(2 * hour, 0f, 11f))
        assertEquals(0, manager.activeNotifications.size)
    }

    @Test
    fun rainJustOutsideTheWindowIsNotTold() {
        fire(RainCheck::class.java, at(RainNotifier.WINDOW_MS + 60_000, 3f, 10f))
        assertEquals(0, manager.activeNotifications.size)
    }

    @Test
    fun theDismissActionCancelsTheRainNotification() {
        fire(RainCheck::class.java, at(hour, 2f, 10f))
        shown(RainNotifier.NOTIFICATION_ID).actions[0].actionIntent.send()
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(shown(RainNotifier.NOTIFICATION_ID))
    }

    @Test
    fun aTemperatureLeapWithinADayIsToldAndAFlatForecastIsNot() {
        fire(LeapCheck::class.java, at(hour, 0f, 5f), at(20 * hour, 0f, 5f + TemperatureLeapNotifier.LEAP_DEGREES))
        val text = shown(TemperatureLeapNotifier.NOTIFICATION_ID).extras.getCharSequence(Notification.EXTRA_TEXT)
        assertEquals("From 5° to 13° by " + time(20 * hour), text.toString())

        manager.cancelAll()
        fire(LeapCheck::class.java, at(hour, 0f, 5f), at(20 * hour, 0f, 7f))
        assertEquals(0, manager.activeNotifications.size)
    }
}
