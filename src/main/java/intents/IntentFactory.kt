package intents

import android.content.Intent
import android.speech.RecognizerIntent

/**
 * The recognizer returns its text under RecognizerIntent.EXTRA_RESULTS.
 */
object IntentFactory {
    /** Asks the speech recognizer for free-form text. */
    @JvmStatic
    fun create(): Intent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
        .putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
}
