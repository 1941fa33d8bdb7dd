package yo.lib

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import yo.lib.mp.gl.landscape.model.ui.LandscapeCheckBox
import yo.lib.mp.gl.landscape.model.ui.LandscapePropertiesUi
import yo.lib.mp.gl.landscape.model.ui.LandscapeSurpriseMenuUi

class LandscapeUiTest {
    private fun array(text: String) = Json.parseToJsonElement(text).jsonArray

    @Test
    fun readsCheckBoxesAndSkipsOtherTypes() {
        val ui = LandscapePropertiesUi()
        ui.readJson(array("""[{"type":"checkBox","id":"snow","label":"Snow","default":true},
            {"type":"slider","id":"x"},{"type":"checkBox","id":"birds","label":"Birds"}]"""))
        val boxes = ui.children.map { it as LandscapeCheckBox }
        assertEquals(listOf("snow" to true, "birds" to false), boxes.map { it.id to it.default })
        assertEquals("Snow", boxes[0].label)
    }

    @Test
    fun readsSurpriseMenuItemsWithAndWithoutEmoji() {
        val menu = LandscapeSurpriseMenuUi()
        menu.readJson(array("""[{"id":"ufo","label":"UFO","emoji":"*"},{"id":"cat","label":"Cat"}]"""))
        assertEquals(listOf("ufo", "cat"), menu.children.map { it.id })
        assertEquals("*", menu.children[0].emoji)
        assertNull(menu.children[1].emoji)
    }
}
