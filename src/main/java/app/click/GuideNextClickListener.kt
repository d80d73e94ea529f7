/*
 * Handles the guide's next button by reading the current step from a shared IntRef. On the last
 * step it closes the activity, and otherwise it calls DefaultReaderGuideActivity.onStepChanged to
 * show the following step with the given views.
 */
package app.click

import elvibex.office.viewer.filereader.create.view.CircleIndicator
import elvibex.office.viewer.filereader.produce.defaultreader.DefaultReaderGuideActivity

import android.view.View

import androidx.appcompat.widget.AppCompatTextView

import com.airbnb.lottie.LottieAnimationView

import kotlin.jvm.internal.Ref

class GuideNextClickListener(
    val state: Ref.IntRef,
    val activity: DefaultReaderGuideActivity,
    val animation: LottieAnimationView?,
    val indicator: CircleIndicator?,
    val titleView: AppCompatTextView?,
    val skipView: AppCompatTextView?,
    val nextView: AppCompatTextView?
) : View.OnClickListener {
    override fun onClick(view: View) {
        val stepIndex = state.element
        // Step 2 is the last one; the guide closes instead of advancing
        if (stepIndex == 2) {
            activity.finish()
        } else {
            // The same IntRef and all views are passed along with the next index, so step 0 leads
            // to 1 and step 1 leads to 2.
            DefaultReaderGuideActivity.onStepChanged(state, activity, animation, indicator, titleView, skipView, nextView, stepIndex + 1)
        }
    }
}
