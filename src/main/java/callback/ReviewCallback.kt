package callback

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import feedback.FeedbackHelper
import review.ReviewConfig

/** What a rating leads to: five stars to the app's store page, fewer to the feedback form. */
open class ReviewCallback(val kind: Int) {

    open fun onRated(activity: Activity, stars: Int, config: ReviewConfig) {
        if (stars < 5) {
            FeedbackHelper.start(activity, FEEDBACK_FROM_RATE)
            return
        }
        openStorePage(activity, config.storePackage)
    }

    companion object {
        /** The "from" the feedback form is opened with from the rate dialog. */
        const val FEEDBACK_FROM_RATE = 3

        /** The app's page in the store app [storePackage] (any store where it is missing, its web page where none is). */
        @JvmStatic
        fun openStorePage(activity: Activity, storePackage: String?) {
            val pkg = activity.packageName
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$pkg"))
            if (!storePackage.isNullOrEmpty() &&
                intent.setPackage(storePackage).resolveActivity(activity.packageManager) == null) intent.setPackage(null)
            try {
                activity.startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$pkg")))
            }
        }
    }
}
