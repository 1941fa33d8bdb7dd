/*
 * The host activity must forward its onActivityResult calls to handleResult. Only request code 1,
 * the one launch uses, reaches the results signal.
 */
package activityresult

import android.app.Activity
import android.content.Intent
import androidx.activity.result.ActivityResult
import rs.lib.mp.event.Signal

/** Starts an activity for its result; [handleResult] passes that result to [results]. */
class ActivityResultController {
    val results = Signal<ActivityResult?>()

    fun launch(activity: Activity, intent: Intent) {
        activity.startActivityForResult(intent, REQUEST_CODE)
    }

    fun handleResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        // False tells the caller that the result belongs to another request, so it can pass the
        // result on.
        if (requestCode != REQUEST_CODE) return false
        results.dispatch(ActivityResult(resultCode, data))
        return true
    }

    private companion object {
        const val REQUEST_CODE = 1
    }
}
