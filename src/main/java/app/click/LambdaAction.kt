/*
 * A function object whose behaviour depends on kind; arg, callback and view are cast to the types
 * that kind needs only when it is invoked.
 */
package app.click

import android.view.KeyEvent
import android.view.View

import elvibex.office.viewer.filereader.produce.defaultreader.DefaultReaderGuideActivity

import com.airbnb.lottie.LottieAnimationView

import java.io.Serializable

import kotlin.jvm.internal.Ref

/**
 * Deferred action; kind 0 restarts a guide step, any other kind hides both views unless the flag is set.
 */
class LambdaAction(
    val arg: Serializable,
    val callback: KeyEvent.Callback?,
    val view: View?,
    val kind: Int
) : () -> Any {
    override fun invoke(): Any {
        when (kind) {
            0 -> {
                // Needs callback to be the guide activity, view a LottieAnimationView and arg an
                // IntRef whose current element is the step.
                DefaultReaderGuideActivity.restartStep(callback as DefaultReaderGuideActivity, view as LottieAnimationView, (arg as Ref.IntRef).element)
            }
            else -> {
                // arg must be a BooleanRef read at call time, so nothing is hidden while it is
                // true, and null views are skipped.
                if (!(arg as Ref.BooleanRef).element) {
                    (callback as View?)?.visibility = View.GONE
                    view?.visibility = View.GONE
                }
            }
        }
        return Unit
    }
}
