package core

import android.content.Context

/**
 * The application context, set once by the Application class at start.
 */
object AppContextProvider {
    /**
     * Reading it before set throws, as with any lateinit.
     */
    private lateinit var context: Context

    @JvmStatic
    fun set(context: Context) {
        this.context = context
    }

    @JvmStatic
    fun context(): Context = context
}
