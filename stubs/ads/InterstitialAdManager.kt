// Stand-in for the interstitial ad manager (an ad SDK, not rebuilt): an ad is never ready.
package ads

import android.app.Activity
import android.content.Context

class InterstitialAdManager private constructor() {
    fun isReady(context: Context): Boolean = false

    fun show(activity: Activity) {}

    companion object {
        private val instance = InterstitialAdManager()

        @JvmStatic
        fun getInstance(): InterstitialAdManager = instance
    }
}
