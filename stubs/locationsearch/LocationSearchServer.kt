package locationsearch

import jd.Location

/**
 * Stands in for the location search server, which can't be reached here: it holds a few real
 * places with their GeoNames ids as its data and finds them by the start of their name or by id.
 */
object LocationSearchServer {
    private val locations = listOf(
        Location("2988507", "Paris", "FR"),
        Location("2950159", "Berlin", "DE"),
        Location("1850147", "Tokyo", "JP"),
        Location("5128581", "New York", "US"),
    )

    fun search(query: String): List<Location> =
        if (query.isBlank()) emptyList() else locations.filter { it.name.startsWith(query.trim(), true) }

    fun find(id: String?): Location? = locations.find { it.id == id }
}
