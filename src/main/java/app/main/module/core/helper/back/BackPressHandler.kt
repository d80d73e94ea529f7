package app.main.module.core.helper.back

import android.app.Activity
import lib.common.base.activity.analytics.BaseAnalytics

object BackPressHandler {
    /** Records a back press on [activity]; the screen then closes as usual. */
    fun handle(activity: Activity) {
        BaseAnalytics.logAppEvent("back", "back_press", activity.javaClass.simpleName)
    }
}
