// Stand-in for the ad an update screen may present (an ad SDK, not rebuilt): it shows nothing.
package app.util

import android.app.Activity

interface AdPresenter {
    fun show(host: Activity) {}
    fun attach(host: Activity) {}
    /** The ad shown again (app/dispatch/ActivityRunnable 20): none here. */
    fun update() {}
}
