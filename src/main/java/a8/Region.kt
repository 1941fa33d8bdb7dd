package a8

/** The radar's region of a location; the code is what the radar page is told. */
enum class Region(val code: String) {
    /**
     * Each code is what the radar page is told, so changing one changes what it gets.
     */
    OTHER("other"),
    UNITED_STATES("us"),
    EU("eu"),
    JAPAN("jp"),
    AUSTRALIA("au")
}
