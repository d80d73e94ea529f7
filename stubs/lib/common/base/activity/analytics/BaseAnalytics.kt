// Stand-in for the analytics service (it can't be had here): events and the consent flag go to the program's log.
package lib.common.base.activity.analytics

import android.content.Context
import android.os.Bundle
import logging.Logger

object BaseAnalytics {
    private const val TAG = "BaseAnalytics"

    @JvmStatic
    fun logAppEvent(category: String, event: String, value: String) {
        Logger.log(TAG, "$category/$event: $value")
    }

    /** An event [name] with its [params]; [immediate] asks for it to be sent at once rather than batched. */
    @JvmStatic
    fun logEvent(context: Context?, name: String, params: Bundle?, immediate: Boolean) {
        val values = params?.keySet()?.joinToString(", ") { "$it=${params.get(it)}" } ?: ""
        Logger.log(TAG, "$name: $values")
    }

    @JvmStatic
    fun setConsent(context: Context, given: Boolean) {
        Logger.log(TAG, "consent: $given")
    }
}
