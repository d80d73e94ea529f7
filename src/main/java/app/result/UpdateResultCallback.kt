package app.result

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import app.update.UpdateManager

/** The results of the screens an update starts; kind 7: Play's update flow, logged on [target] (an UpdateManager). */
class UpdateResultCallback(val kind: Int, val target: Any) : ActivityResultCallback<ActivityResult> {
    override fun onActivityResult(result: ActivityResult) {
        if (kind == 7) UpdateManager.log("update flow result = " + result.resultCode)
    }
}
