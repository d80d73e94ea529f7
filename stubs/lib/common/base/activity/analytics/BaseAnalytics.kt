// Stand-in for the analytics service (it can't be had here): events and the consent flag go to the log.
package lib.common.base.activity.analytics

import android.content.Context
import android.util.Log

object BaseAnalytics {
    private const val TAG = "BaseAnalytics"

    fun logAppEvent(category: String, event: String, value: String) {
        Log.d(TAG, "$category/$event: $value")
    }

    fun setConsent(context: Context, given: Boolean) {
        Log.d(TAG, "consent: $given")
    }
}
