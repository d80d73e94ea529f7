/*
 * Wraps a guide-step restart as a function object: invoking it calls
 * DefaultReaderGuideActivity.restartStep with the activity, the animation and the step held in the
 * shared IntRef.
 */
package app.click

import elvibex.office.viewer.filereader.produce.defaultreader.DefaultReaderGuideActivity

import com.airbnb.lottie.LottieAnimationView

import kotlin.jvm.internal.Ref

class GuideAnimationAction(
    val activity: DefaultReaderGuideActivity,
    val animation: LottieAnimationView?,
    val state: Ref.IntRef
) : () -> Any {
    override fun invoke(): Any {
        // element is read when invoked, so a step changed after construction is the one used.
        DefaultReaderGuideActivity.restartStep(activity, animation, state.element)
        return Unit
    }
}
