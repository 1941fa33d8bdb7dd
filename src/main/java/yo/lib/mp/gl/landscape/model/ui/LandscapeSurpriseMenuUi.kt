/*
 * Turns a JSON array into surprise menu items, one per element in array order; each call appends
 * to the existing children.
 */
package yo.lib.mp.gl.landscape.model.ui

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject

class LandscapeSurpriseMenuUi {
    val children: MutableList<LandscapeSurpriseMenuItem> = ArrayList()

    fun readJson(jsonArray: JsonArray) {
        for (element in jsonArray) {
            val json = element as JsonObject
            children.add(LandscapeSurpriseMenuItem().also { it.readJson(json) })
        }
    }
}
