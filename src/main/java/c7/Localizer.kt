package c7

import core.AppContextProvider

object Localizer {
    /** The app's string resource of that name, or the key itself when there is none. */
    @JvmStatic
    fun get(key: String): String {
        val context = AppContextProvider.context()
        // Looked up by name at run time; 0 means there is no such string.
        val id = context.resources.getIdentifier(key, "string", context.packageName)
        return if (id == 0) key else context.getString(id)
    }
}
