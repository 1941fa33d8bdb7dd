/*
 * Answers whether a GeoNames id is in a fixed set of country ids. Any id not in the set, in
 * whatever format, gives false.
 */
package jd

object CountryCodes {
    /** GeoNames ids of the European Union's 27 member countries. */
    private val EU = setOf(
        "2782113", "2802361", "732800", "3202326", "146669", "3077311", "2623032", "453733", "660013",
        "3017382", "2921044", "390903", "719819", "2963597", "3175395", "458258", "597427", "2960313",
        "2562770", "2750405", "798544", "2264397", "798549", "3057568", "3190538", "2510769", "2661886"
    )

    @JvmStatic
    fun isEu(id: String): Boolean = id in EU
}
