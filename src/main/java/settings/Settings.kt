package settings

import android.content.Context
import core.AppContextProvider

/**
 * The user's settings, kept in the app's preferences; each is on until the user turns it off.
 */
class Settings(context: Context = AppContextProvider.context()) {
    private val preferences = context.getSharedPreferences("settings", Context.MODE_PRIVATE)

    /**
     * An unset key reads true, so every setting is on until turned off.
     */
    fun isEnabled(key: String): Boolean = preferences.getBoolean(key, true)

    fun setEnabled(key: String, value: Boolean) {
        // apply writes to disk in the background; the new value can be read at once.
        preferences.edit().putBoolean(key, value).apply()
    }

    companion object {
        const val RAIN_NOTIFICATION = "rain_notification"
        const val TEMPERATURE_LEAP_NOTIFICATION = "temperature_leap_notification"
        const val SOUND = "sound"

        @JvmField
        val KEYS = listOf(RAIN_NOTIFICATION, TEMPERATURE_LEAP_NOTIFICATION, SOUND)
    }
}
