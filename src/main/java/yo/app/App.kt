package yo.app

import android.app.Application
import app.AppServices
import core.AppContextProvider
import n9.ReadyNotifier
import yo.notification.rain.RainNotifier
import yo.notification.temperatureleap.TemperatureLeapNotifier

/**
 * The app's start: sets the application context, creates the app's parts and then tells that
 * the app is ready.
 */
class App : Application() {
    override fun onCreate() {
        super.onCreate()
        // Set first, since the parts created next may read the application context.
        AppContextProvider.set(this)
        AppServices.instance = AppServices(this)
        val readyNotifier = ReadyNotifier.create()
        readyNotifier.rainNotifier = RainNotifier(this).apply { setNextCheck() }
        readyNotifier.temperatureLeapNotifier = TemperatureLeapNotifier(this).apply { setNextCheck() }
        // Only after both notifiers are set and have their next check scheduled.
        readyNotifier.setReady()
    }
}
