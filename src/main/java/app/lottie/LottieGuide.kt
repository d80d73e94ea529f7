package app.lottie

import com.airbnb.lottie.LottieAnimationView

/** A guide's animation of another version, as `app/click/ClickDispatcher`'s branch 5 knows it (its replay); nothing here shows one. */
class LottieGuide(val animationView: LottieAnimationView) {
    fun restart() {
        animationView.progress = 0f
        animationView.playAnimation()
    }
}
