package app

import android.content.Context
import android.content.SharedPreferences

/** The app's stored data; the Application class sets the app's [instance]. */
class AppServices(context: Context) {
    private val preferences = context.getSharedPreferences("locations", Context.MODE_PRIVATE)

    /**
     * Each call reads the stored ids afresh into a new snapshot.
     */
    fun savedLocations(): SavedLocations = SavedLocations(preferences)

    companion object {
        lateinit var instance: AppServices
    }
}

/** The saved location ids as read; [save] stores them. */
class SavedLocations(private val preferences: SharedPreferences) {
    /**
     * A copy, because the set returned by getStringSet must not be modified.
     */
    private val ids = HashSet(preferences.getStringSet("saved", null) ?: emptySet())

    fun contains(id: String): Boolean = id in ids

    fun add(id: String) {
        ids.add(id)
    }

    fun save() {
        // Stores a fresh copy; apply writes asynchronously.
        preferences.edit().putStringSet("saved", HashSet(ids)).apply()
    }
}
