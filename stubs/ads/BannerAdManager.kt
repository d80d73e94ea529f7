// Stand-in for the banner ad manager (an ad SDK, not rebuilt): no banner loads; a load tells the
// listeners at once that it failed, so the screen hides the banner's place.
package ads

import adcallback.BannerAdListener
import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup

class BannerAdManager private constructor() {

    class AdView {
        fun pause() {}
        fun resume() {}
    }

    class AdLoader {
        val adView: AdView? = null
    }

    class AdController {
        val nativeLoader: AdLoader? = null
        val bannerLoader: AdLoader? = null
        var resumed = false
        var canShow = true
    }

    val adController = AdController()
    val listeners = ArrayList<BannerAdListener>()

    fun addListener(listener: BannerAdListener) {
        if (listener !in listeners) listeners.add(listener)
    }

    fun loadBanner(activity: Activity, container: ViewGroup) {
        container.visibility = View.GONE
        for (listener in listeners.toList()) listener.onAdFailed("no ad", true)
    }

    fun release(activity: Activity) {}

    companion object {
        private val instance = BannerAdManager()

        @JvmStatic
        fun getInstance(context: Context): BannerAdManager = instance
    }
}
