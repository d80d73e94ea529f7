// Stand-in for the ad SDK wrapper's banner callback (an ad SDK, not rebuilt): what a screen hears of its banner.
package adcallback

interface BannerAdListener {
    fun onAdFailed(msg: String, isBannerAd: Boolean)
    fun onAdClicked()
    fun onAdLoaded(isBannerAd: Boolean)
}
