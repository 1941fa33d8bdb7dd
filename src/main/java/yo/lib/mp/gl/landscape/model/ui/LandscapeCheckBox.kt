/*
 * Describes a check box control read from JSON: the base class reads id, then this adds label and
 * default state.
 */
package yo.lib.mp.gl.landscape.model.ui

import json.JsonHelper
import kotlinx.serialization.json.JsonObject

class LandscapeCheckBox : LandscapeUiControl() {
    lateinit var label: String
    var default: Boolean = false

    override fun readJson(json: JsonObject) {
        super.readJson(json)
        // A null label fails the non-null cast and throws.
        label = JsonHelper.getString(json, "label") as String
        default = JsonHelper.getBoolean(json, "default", false)
    }
}
