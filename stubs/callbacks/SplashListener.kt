// Stand-in for the ad library's splash ad listener (an ad SDK, not rebuilt): no ad shows, so nothing is told.
package callbacks

interface SplashListener
