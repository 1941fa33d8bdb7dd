package jd

/**
 * A place, by its GeoNames id, with its name and ISO country code.
 */
data class Location(val id: String, val name: String, val countryCode: String) {
    /**
     * Exact, case-sensitive match on the code "US".
     */
    fun isUnitedStates(): Boolean = countryCode == "US"
}
