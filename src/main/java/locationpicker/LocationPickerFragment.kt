package locationpicker

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.speech.RecognizerIntent
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ListView
import androidx.fragment.app.Fragment
import rs.lib.mp.event.Signal
import jd.Location
import locationsearch.LocationSearchServer
import pickerevents.PickerEvent
import yo.app.R

/**
 * Lists the locations whose names start with the typed search; a pick or Home goes to
 * [model]'s selections, the voice button to its events as type 13.
 */
class LocationPickerFragment : Fragment(R.layout.location_picker_fragment) {
    private val model = Model()
    private var found = emptyList<Location>()
    private lateinit var search: EditText

    fun model(): Model = model

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val names = ArrayAdapter<String>(view.context, android.R.layout.simple_list_item_1)
        view.findViewById<ListView>(R.id.results)!!.apply {
            adapter = names
            // found and the adapter's rows are filled together, so row i is found[i].
            setOnItemClickListener { _, _, i, _ -> model.selections.dispatch(Selection(found[i].id, false)) }
        }
        // The home's own id is not known here: Home selects the marker the picker returns for it.
        view.findViewById<View>(R.id.home)!!.setOnClickListener { model.selections.dispatch(Selection("#home", true)) }
        // Only reports the press; a result is taken only under request code VOICE.
        view.findViewById<View>(R.id.voice)!!.setOnClickListener { model.events.dispatch(PickerEvent(VOICE)) }
        search = view.findViewById(R.id.search)!!
        search.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                // Searches again on every edit, on the main thread.
                found = LocationSearchServer.search(s.toString())
                names.clear()
                names.addAll(found.map { it.name })
            }
        })
    }

    /** The voice search's first recognized text becomes the search. */
    @Suppress("OVERRIDE_DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A cancelled result or another request leaves the search as it is.
        if (requestCode != VOICE || resultCode != Activity.RESULT_OK) return
        // Setting the text fires afterTextChanged, which runs the search.
        data?.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS)?.firstOrNull()?.let { search.setText(it) }
    }

    /** Clears a typed search; false when there is none. */
    fun handlesBackPress(): Boolean {
        // search is lateinit, so calling this before the view exists throws.
        if (search.text.isEmpty()) return false
        search.text.clear()
        return true
    }

    class Model {
        val events = Signal<PickerEvent?>()
        /**
         * Home's selection carries the "#home" marker with isHome true.
         */
        val selections = Signal<Selection?>()
    }

    class Selection(val locationId: String?, val isHome: Boolean)

    companion object {
        /**
         * Both the PickerEvent type sent for voice and the request code onActivityResult accepts.
         */
        const val VOICE = 13

        @JvmStatic
        fun create(): LocationPickerFragment = LocationPickerFragment()
    }
}
