package app.main.module.core.helper.consent

import android.content.Context
import lib.common.base.activity.analytics.BaseAnalytics

object ConsentRecorder {
    /** Hands the user's consent on to the analytics service. */
    fun record(context: Context, given: Boolean) {
        BaseAnalytics.setConsent(context, given)
    }
}
