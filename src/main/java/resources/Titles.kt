/*
 * String resource ids for the titles of the two location screens.
 */
package resources

import yo.app.R

object Titles {
    val locationPicker = R.string.location_picker_title
    val locationProperties = R.string.location_properties_title
}
