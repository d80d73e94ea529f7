// Stand-ins for the ad managers the remote config switches on and off (an ad SDK, not rebuilt): they keep
// the switch; no ad loads, so none is ever ready.
package ads

import android.content.Context

interface FullScreenAd {
    fun isReady(): Boolean
}

/** The interstitial ads. */
class InterstitialAds private constructor() {
    var allowed = false

    companion object {
        @JvmField
        var ad: FullScreenAd? = null
        private val instance = InterstitialAds()

        @JvmStatic
        fun getInstance(context: Context): InterstitialAds = instance
    }
}

/** The second interstitial placement. */
class AttributeReader private constructor() {
    var allowed = false

    companion object {
        @JvmField
        var ad: FullScreenAd? = null
        private val instance = AttributeReader()

        @JvmStatic
        fun getInstance(context: Context): AttributeReader = instance
    }
}

/** The native ads. */
class NativeAds private constructor() {
    var enabled = false

    fun status(): String = "enabled=$enabled, loaded=false"

    companion object {
        private val instance = NativeAds()

        @JvmStatic
        fun getInstance(): NativeAds = instance
    }
}
