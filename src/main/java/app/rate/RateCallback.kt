/*
 * Handles the two buttons of the rate inquiry popup for the shared RateManager. Confirm tags the
 * prompt as type 0x06, logs an event, opens the rating dialog, adds bit 0x10 to the action flags
 * and stamps the rating cooldown time; cancel opens FaqActivity instead.
 */
package app.rate

import elvibex.office.viewer.filereader.pages.FaqActivity
import android.app.Activity
import animation.TimeClock
import app.editlog.Analytics
import prefs.PreferenceStore
import strings.StringLookup

/**
 * 评分引导回调实现
 *
 * 用户在评分引导弹窗中确认后触发应用商店评分流程。
 */
class RateCallback(private val manager: RateManager) : InquiryPopupDialog.PopupCallback {

    override fun onConfirm(activity: Activity) {
        manager.promptType = 0x06
        val event = StringLookup.get("", "")
        Analytics.logEvent("rate", event)
        manager.showRatingDialog(activity, 2)
        manager.setActionFlags(manager.getActionFlags() or 0x10)
        // 单调递增的当前时间
        var now = System.currentTimeMillis()
        val lastTime = TimeClock.lastTime
        if (now > lastTime) {
            TimeClock.lastTime = now
        } else {
            now = 1L + lastTime
            TimeClock.lastTime = now
        }
        // Storing this time makes RateManager.isFirstWithinDay true for the next 24 hours, which
        // blocks both prompt checks while auto check is on.
        manager.firstTime = now
        PreferenceStore.saveLong(PreferenceStore.forContext(manager.context), RateManager.keyFirstTime, now)
    }

    override fun onCancel(activity: Activity) {
        FaqActivity.start(activity, 2, true)
    }
}
