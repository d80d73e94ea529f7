package pagetools

import android.app.Activity

/** The promotion prompt's yes on a page tool (`app/dispatch/ActivityCallback` 5): the screen's result is OK. */
class ResultHandler(val activity: Activity) : () -> Unit {
    override fun invoke() = activity.setResult(Activity.RESULT_OK)
}
