package feedback

import android.app.Activity
import android.content.Intent
import androidx.appcompat.app.f.FeedbackActivity
import elvibex.office.viewer.filereader.R

/** Opens the feedback form, addressed to the app's feedback mailbox. */
object FeedbackHelper {
    /** The address the app names for feedback (WelcomeActivity.getFeedbackEmail). */
    const val FEEDBACK_EMAIL = "feedback@mail.example"

    /** Opens the feedback form; [from] says which screen asks (1: the home tab's footer). */
    @JvmStatic
    fun start(activity: Activity, from: Int) {
        val reasons = ArrayList(activity.resources.getStringArray(R.array.feedback_reasons).asList())
        activity.startActivity(
            Intent(activity, FeedbackActivity::class.java)
                .putStringArrayListExtra("esl_r", reasons)
                .putExtra("es_fe", FEEDBACK_EMAIL)
                // the manifest's FileProvider answers to the application id
                .putExtra("es_pa", activity.packageName)
                .putExtra("es_fr", from)
        )
    }
}
