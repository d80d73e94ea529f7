package app.flow

import android.os.Handler
import android.os.Looper
import android.view.View
import com.airbnb.lottie.LottieAnimationView

/** A guide over a screen: its [container] with an animation, and the step posted to come next. */
class GuideState(@JvmField val container: View?, @JvmField val animationView: LottieAnimationView?) {
    @JvmField val handler = Handler(Looper.getMainLooper())
    @JvmField var pendingRunnable: Runnable? = null

    fun stopAnimation() {
        animationView?.cancelAnimation()
    }

    fun hide() {
        container?.visibility = View.GONE
    }
}
