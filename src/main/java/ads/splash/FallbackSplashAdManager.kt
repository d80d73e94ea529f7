package ads.splash

import ads.IntroAdManager
import android.app.Activity

/** The splash placement asked when [SplashAdManager] has no ad: it names none of its own. */
class FallbackSplashAdManager : IntroAdManager() {

    override fun getAdType(): String = "splash_fallback"

    override fun getAdConfigs(activity: Activity): ArrayList<*> = ArrayList<Any>()

    companion object {
        @Volatile
        private var instance: FallbackSplashAdManager? = null

        fun getInstance(): FallbackSplashAdManager =
            instance ?: synchronized(this) { instance ?: FallbackSplashAdManager().also { instance = it } }
    }
}
