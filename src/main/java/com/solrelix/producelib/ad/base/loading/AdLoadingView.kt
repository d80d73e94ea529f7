/*
 * Provides a loading placeholder that inflates a subclass layout into itself and loops the Lottie
 * animation found at lav_loading. The animation's width is the screen width capped at cm_dp_380,
 * minus the subclass padding. The init block runs inside the base constructor, so layoutId,
 * getLottieResRaw and getLottiePaddingHorizontal are called before any subclass property
 * initializers run. Overrides must not read subclass fields.
 */
package com.solrelix.producelib.ad.base.loading

import elvibex.office.viewer.filereader.R
import strings.StringLookup as StringDecoder
import android.animation.ValueAnimator
import android.app.Activity
import android.view.LayoutInflater
import androidx.annotation.RawRes
import androidx.constraintlayout.widget.ConstraintLayout
import com.airbnb.lottie.LottieAnimationView
import logging.Logger as AppLog
import com.google.common.collect.DimenUtils

abstract class AdLoadingView(val activity: Activity) : ConstraintLayout(activity) {

    abstract val layoutId: Int

    @RawRes
    abstract fun getLottieResRaw(): Int

    open fun getLottiePaddingHorizontal() = 0

    var lottieView: LottieAnimationView? = null

    init {
        // Any failure in inflation or animation setup is logged instead of thrown. If the throw
        // happens inside apply, lottieView stays null.
        try {
            lottieView = LayoutInflater.from(activity).inflate(layoutId, this, true)
                .findViewById<LottieAnimationView?>(R.id.lav_loading)?.apply {
                    setAnimation(getLottieResRaw())
                    repeatCount = ValueAnimator.INFINITE
                    playAnimation()
                    // Example: the screen is 1080px wide and cm_dp_380 is 1140px at density 3, so
                    // the cap does not apply. The padding is then subtracted from 1080.
                    layoutParams = layoutParams.apply {
                        width =
                            (if (activity.resources.displayMetrics.widthPixels > DimenUtils.dimenToPx(R.dimen.cm_dp_380, activity))
                                DimenUtils.dimenToPx(R.dimen.cm_dp_380, activity)
                            else
                                activity.resources.displayMetrics.widthPixels) - getLottiePaddingHorizontal()
                    }
                }
        } catch (e: Throwable) {
            AppLog.log(StringDecoder.decode("", ""), e)
        }
    }

}
