package flow

import android.app.Activity
import app.rate.RateManager
import callback.ReviewCallback
import prefs.PreferenceStore
import review.ReviewConfig

/** The rate dialog's results: a rating is kept (five stars end the prompts) and handed to [callback]. */
class ReviewFlow(val kind: Int, val callback: ReviewCallback) {

    fun onRated(activity: Activity, stars: Int, config: ReviewConfig) {
        val manager = RateManager.getInstance(activity)
        manager.starRating = stars
        PreferenceStore.forContext(activity).putInt(RateManager.keyStarRating, stars, false)
        callback.onRated(activity, stars, config)
    }

    /** The dialog closed: it counts as one showing, and the next waits a day. */
    fun onClosed(activity: Activity) = RateManager.getInstance(activity).recordRatingAction(0)
}
