/*
 * Holds one surprise menu entry parsed from JSON; id and label are required, while emoji is kept
 * as read and may be null.
 */
package yo.lib.mp.gl.landscape.model.ui

import json.JsonHelper
import kotlinx.serialization.json.JsonObject

class LandscapeSurpriseMenuItem {
    lateinit var id: String
    lateinit var label: String
    var emoji: String? = null

    fun readJson(json: JsonObject) {
        id = JsonHelper.getString(json, "id") as String
        label = JsonHelper.getString(json, "label") as String
        emoji = JsonHelper.getString(json, "emoji")
    }
}
