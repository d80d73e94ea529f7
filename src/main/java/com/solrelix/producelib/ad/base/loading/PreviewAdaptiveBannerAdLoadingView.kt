/*
 * Supplies the preview banner layout and a horizontal padding for the base sizing. It picks one of
 * four banner animations from night mode and the layout direction of the primary locale.
 */
package com.solrelix.producelib.ad.base.loading

import elvibex.office.viewer.filereader.R
import android.annotation.SuppressLint
import android.app.Activity
import android.content.res.Configuration
import android.os.Build
import android.text.TextUtils
import android.view.View
import com.google.common.collect.DimenUtils

@SuppressLint("ViewConstructor")
class PreviewAdaptiveBannerAdLoadingView(activity: Activity) : AdLoadingView(activity) {

    override val layoutId: Int
        get() = R.layout.layout_ad_loading_preview_adaptive_banner

    /**
     * This is subtracted from the capped width in AdLoadingView. It reads only activity, which the
     * base class already holds when init calls this.
     */
    override fun getLottiePaddingHorizontal() = DimenUtils.dimenToPx(R.dimen.cm_dp_32, activity)

    override fun getLottieResRaw(): Int {
        // Only the night bits of uiMode are compared, so other uiMode flags do not affect the
        // choice.
        val isDarkTheme =
            activity.resources.configuration.uiMode.and(Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
        val isRtl =
            TextUtils.getLayoutDirectionFromLocale(
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    activity.resources.configuration.getLocales()[0]
                } else {
                    @Suppress("DEPRECATION")
                    activity.resources.configuration.locale
                }
            ) == View.LAYOUT_DIRECTION_RTL

        // For example, dark mode with an RTL locale gives bannerloading_rtl_dark, and light mode
        // with LTR gives bannerloading.
        return if (isDarkTheme) {
            if (isRtl) {
                R.raw.bannerloading_rtl_dark
            } else {
                R.raw.bannerloading_dark
            }
        } else {
            if (isRtl) {
                R.raw.bannerloading_rtl
            } else {
                R.raw.bannerloading
            }
        }
    }
}
