package x9

/**
 * The app's remote settings. The remote server isn't reached, so they hold the defaults the app
 * ships with; setString replaces one (e.g. to point the radar base URL at this machine).
 */
class RemoteConfig {
    private val values = mutableMapOf(
        "foreca_radar_us_enabled" to "false",
        "foreca_radar_base_url" to "http://localhost:8080/radar",
        "network_id_new" to "yo",
        "content_provider_id_new" to "yo"
    )

    /**
     * A missing key, or any value but "true" in any case, reads false.
     */
    fun isEnabled(key: String): Boolean = values[key].toBoolean()

    /**
     * Null for unknown keys.
     */
    fun getString(key: String): String? = values[key]

    fun setString(key: String, value: String) {
        values[key] = value
    }
}
