package json

import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull

object JsonHelper {
    /**
     * The string under key, or null when the key is absent or not a primitive.
     */
    @JvmStatic
    fun getString(json: JsonObject, key: String): String? {
        // A nested object or array gives null; any primitive, numbers included, comes back as its
        // text.
        return (json[key] as? JsonPrimitive)?.content
    }

    @JvmStatic
    fun getBoolean(json: JsonObject, key: String, default: Boolean): Boolean {
        // Falls back to default when the value is not a boolean, such as a number.
        return (json[key] as? JsonPrimitive)?.booleanOrNull ?: default
    }
}
