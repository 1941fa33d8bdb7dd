/*
 * Builds the property controls from a JSON array, adding one check box per element whose type is
 * checkBox and skipping other types.
 */
package yo.lib.mp.gl.landscape.model.ui

import json.JsonHelper
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject

class LandscapePropertiesUi {
    val children: MutableList<LandscapeUiControl> = ArrayList()

    fun readJson(jsonArray: JsonArray) {
        for (element in jsonArray) {
            // An element that is not a JSON object throws ClassCastException.
            val json = element as JsonObject
            when (JsonHelper.getString(json, "type")) {
                "checkBox" -> children.add(LandscapeCheckBox().also { it.readJson(json) })
            }
        }
    }
}
