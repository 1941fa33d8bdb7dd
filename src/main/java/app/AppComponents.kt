package app

/** The app's parts that each screen is built with. */
object AppComponents {
    @JvmStatic
    fun get(): AppComponents = this
}
