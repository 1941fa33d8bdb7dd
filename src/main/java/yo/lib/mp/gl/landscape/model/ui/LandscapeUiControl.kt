/*
 * Base for landscape UI controls; readJson sets id, and overrides call super first, as
 * LandscapeCheckBox does.
 */
package yo.lib.mp.gl.landscape.model.ui

import json.JsonHelper
import kotlinx.serialization.json.JsonObject

abstract class LandscapeUiControl {
    lateinit var id: String

    open fun readJson(json: JsonObject) {
        id = JsonHelper.getString(json, "id") as String
    }
}
