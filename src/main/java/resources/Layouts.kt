/*
 * Both location screens use the same fragment_screen layout resource.
 */
package resources

import yo.app.R

object Layouts {
    val locationPicker = R.layout.fragment_screen
    val locationProperties = R.layout.fragment_screen
}
