package app.flow

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.view.View
import com.airbnb.lottie.LottieAnimationView

/** A guide over a screen: its [container] with an animation, and the step posted to come next. */
class GuideState(@JvmField val container: View?, @JvmField val animationView: LottieAnimationView?) {
    @JvmField val handler = Handler(Looper.getMainLooper())
    @JvmField var pendingRunnable: Runnable? = null

    /** The screen the guide is over; its back closes it (app/click/ClickDispatcher3 4). */
    lateinit var activity: Activity

    fun stopAnimation() {
        animationView?.cancelAnimation()
    }

    fun hide() {
        container?.visibility = View.GONE
    }
}
