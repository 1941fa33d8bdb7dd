// Stands in for the weather server, which can't be had here: it serves the home location's hourly
// forecast that a user or a test gave it, and nothing else.
package weather

/** One hour of the forecast: its start (ms since the epoch), precipitation in mm, temperature in °C. */
data class ForecastHour(val time: Long, val precipitation: Float, val temperature: Float)

object WeatherServer {
    /** The home location's hourly forecast, as last given. */
    @Volatile
    var homeForecast: List<ForecastHour> = emptyList()
}
