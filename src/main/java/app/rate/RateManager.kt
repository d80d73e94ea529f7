/*
 * Keeps the rate-prompt state in preferences and decides when a prompt or rating dialog may
 * appear. Counters for launches, events and actions turn on bits in the prompt and shown flag
 * sets. shouldShowPrompt and shouldShowAction then test those bits against the dismissed and
 * action flag sets, the stored star rating, a limit on rating actions and two 24-hour cooldowns.
 * Most stored values are read lazily into nullable fields on first use and written back to memory
 * and preferences together. Time stamps come from a clock kept strictly increasing through the
 * shared TimeClock.lastTime.
 */
package app.rate

import elvibex.office.viewer.filereader.R
import elvibex.office.viewer.filereader.utils.debug.SettingsStore
import android.app.Activity
import android.content.Context
import android.view.View
import animation.TimeClock
import callback.ReviewCallback
import app.editlog.Analytics
import flow.ReviewFlow
import host.ActivityHost
import prefs.PreferenceStore
import ratedialog.ButtonClickListener
import ratedialog.CancelListener
import ratedialog.DialogBuilder
import ratedialog.DismissListener
import ratedialog.LocaleUtil
import ratedialog.RateRequest
import androidx.appcompat.widget.StarCheckView
import ui.rating.AnimHandler
import ui.rating.StarRatingAnimator
import app.remote.RemoteConfig
import review.ReviewConfig
import state.Sentinel
import strings.StringLookup
import java.util.Locale

/**
 * 应用评分管理器
 *
 * 应用生命周期中多个节点尝试触发评分引导，包含冷却与频控逻辑，
 * 确保用户不会频繁被评分提示打扰。 单例，懒加载。
 */
class RateManager(@JvmField val context: Context) {

    companion object {
        val keyLaunchCount = StringLookup.get("", "")
        val keyPromptFlags = StringLookup.get("", "")
        val keyDismissFlags = StringLookup.get("", "")
        val keyStarRating = StringLookup.get("", "")
        val keyLastShownTime = StringLookup.get("", "")
        val keyFirstTime = StringLookup.get("", "")
        val keyRateFlags = StringLookup.get("", "")
        val keyRateCount = StringLookup.get("", "")
        val keySessionCount = StringLookup.get("", "")
        val keyShownFlags = StringLookup.get("", "")
        val keyActionFlags = StringLookup.get("", "")
        val keyLastPrompt = StringLookup.get("", "")
        val keyInstallFlags = StringLookup.get("", "")
        val keyActionCount = StringLookup.get("", "")
        val keyReviewFlags: String = StringLookup.get("", "")
        val keyEventCount: String = StringLookup.get("", "")

        @Volatile
        @JvmField
        var instance: RateManager? = null

        /**
         * Uses double-checked locking: the unlocked read serves the common case, and the second
         * read inside synchronized stops two threads from each creating a manager. Only the
         * application context is kept, so the singleton does not hold an Activity, and the context
         * passed by later callers is ignored.
         */
        fun getInstance(context: Context): RateManager {
            val current = instance
            if (current == null) {
                synchronized(this) {
                    var created = instance
                    if (created == null) {
                        created = RateManager(context.applicationContext)
                        instance = created
                    }
                    return created
                }
            }
            return current
        }
    }

    init {
        Sentinel.handler = object {}
    }

    /**
     * The nullable fields cache preference values: null means the value is not loaded yet, and the
     * matching getter fills the field on its first call.
     */
    @JvmField
    var promptFlags: Int? = null
    @JvmField
    var dismissFlags: Int? = null
    @JvmField
    var launchCount: Int? = null
    @JvmField
    var lastShownTime: Long? = null
    @JvmField
    var firstTime: Long? = null
    @JvmField
    var rateCount: Int? = null
    @JvmField
    var sessionCount: Int? = null
    @JvmField
    var shownFlags: Int? = null
    @JvmField
    var actionFlags: Int? = null
    @JvmField
    var starRating: Int? = null
    @JvmField
    var reservedFlags: Int? = null
    @JvmField
    var actionCount: Int? = null
    @JvmField
    var reservedCount: Int? = null
    /**
     * Chooses whether trackRatePrompt logs anything. Only 0x01 to 0x0f produce an event, so the
     * default 0 logs nothing; RateCallback sets it to 0x06.
     */
    @JvmField
    var promptType: Int = 0
    @JvmField
    var eventCount: Int? = null
    @JvmField
    var pendingFlag: Boolean = false
    @JvmField
    var lastRatedTime: Long? = null

    /**
     * 记录启动次数。启动1次后开启提示标志位 0x02，启动3次后开启弹窗标志位 0x02。
     */
    fun countLaunch() {
        // The new count is written to preferences and to the cache. A count read as 0 or more is
        // at least 1 after the increment, so the first launch turns on prompt bit 0x02 and the
        // third launch (updated 3) turns on shown bit 0x02. Each bit is set only once because the
        // checks skip it when it is already on.
        val count = getLaunchCount()
        val updated = count + 1
        PreferenceStore.forContext(context).putInt(keyLaunchCount, updated, false)
        launchCount = updated
        if (updated >= 3 && (getShownFlags() and 0x02) == 0) {
            setShownFlags(getShownFlags() or 0x02)
            SettingsStore.getInstance(context)
        }
        if (updated >= 1 && (getPromptFlags() and 0x02) == 0) {
            setPromptFlags(getPromptFlags() or 0x02)
            SettingsStore.getInstance(context)
        }
    }

    /** A file was shared: counted with the other actions that open the rate prompt. */
    fun recordShare() = countAction()

    /** The viewer's name for [recordShare]. */
    fun onShare() = recordShare()

    /**
     * 记录会话事件次数，并开启提示标志位 0x80。
     */
    fun countEvent() {
        // Uses the cached count, or the stored value with default 0, and caches the new total
        // without going through a getter. Prompt bit 0x80 is set on the first event and left alone
        // after that.
        val store = PreferenceStore.forContext(context)
        val current = eventCount ?: store.getInt(keyEventCount, 0)
        val updated = current + 1
        store.putInt(keyEventCount, updated, false)
        eventCount = updated
        if ((getPromptFlags() and 0x80) == 0) {
            setPromptFlags(getPromptFlags() or 0x80)
            SettingsStore.getInstance(context)
        }
    }

    /**
     * 记录操作次数，并开启弹窗标志位 0x04。
     */
    fun countAction() {
        // Follows the same pattern as countEvent with its own key, but sets bit 0x04 in the shown
        // flags, which shouldShowAction tests; recordShare and onShare both end here.
        val store = PreferenceStore.forContext(context)
        val current = actionCount ?: store.getInt(keyActionCount, 0)
        val updated = current + 1
        store.putInt(keyActionCount, updated, false)
        actionCount = updated
        if ((getShownFlags() and 0x04) == 0) {
            setShownFlags(getShownFlags() or 0x04)
            SettingsStore.getInstance(context)
        }
    }

    /**
     * 跟踪评分提示触发埋点。
     *
     * @param autoTriggered 选择上报的事件组
     */
    fun trackRatePrompt(autoTriggered: Boolean) {
        // Both branches log under the rate category only when promptType is in 0x01..0x0f; any
        // other value sends nothing.
        if (autoTriggered) {
            when (promptType) {
                0x01, 0x02, 0x03, 0x04, 0x05, 0x06, 0x07, 0x08,
                0x09, 0x0a, 0x0b, 0x0c, 0x0d, 0x0e, 0x0f -> {
                    val event = StringLookup.get("", "")
                    Analytics.logEvent("rate", event)
                }
            }
        } else {
            when (promptType) {
                0x01, 0x02, 0x03, 0x04, 0x05, 0x06, 0x07, 0x08,
                0x09, 0x0a, 0x0b, 0x0c, 0x0d, 0x0e, 0x0f -> {
                    val event = StringLookup.get("", "")
                    Analytics.logEvent("rate", event)
                }
            }
        }
    }

    /**
     * 判定是否可以展示评分引导提示。
     *
     * @param promptFlag 提示类型标识
     * @return 是否满足展示条件
     */
    fun shouldShowPrompt(promptFlag: Int): Boolean {
        // Returns true only if every check passes: commonConfig is not LEGACY, at most one session
        // is counted, no five-star rating is stored, the cooldowns have passed when auto check is
        // on, no bit of promptFlag is in the dismissed set, and some bit of it is enabled.
        // Example: after the first launch the prompt flags are 0x02 and the dismissed flags are 0,
        // so shouldShowPrompt(0x02) passes these checks and shouldShowPrompt(0x80) fails until
        // countEvent runs.
        if (RemoteConfig.get().commonConfig != RemoteConfig.LEGACY) {
            // 会话数不足2
            if (getSessionCount() <= 1) {
                // 用户尚未给出5星好评
                if (!isRatedFive()) {
                    val settings = SettingsStore.getInstance(context)
                    val autoCheck = settings.isAutoCheckEnabled()
                    // With auto check off, both cooldowns are skipped. With it on, a rating action
                    // or confirm in the last 24 hours, or a stored last-shown time less than 24
                    // hours old, blocks the prompt.
                    if (!autoCheck || !isFirstWithinDay()) {
                        if (!autoCheck || !isShownWithinDay()) {
                            // 未被忽略过
                            if ((getDismissFlags() and promptFlag) == 0) {
                                // 已允许此类型提示
                                if ((promptFlag and getPromptFlags()) != 0) {
                                    return true
                                }
                            }
                        }
                    }
                }
            }
        }
        return false
    }

    /**
     * 判定是否可以显示评分引导弹窗。
     *
     * @param actionFlag 提示类型标识
     * @return 是否满足展示条件
     */
    fun shouldShowAction(actionFlag: Int): Boolean {
        // Uses the same gate as shouldShowPrompt, but in place of the session limit it allows
        // fewer than three recorded rating actions (0, 1 and 2 pass). It tests actionFlag against
        // the action flags filled by recordRatingAction and the confirm callback, and against the
        // shown flags set by countLaunch and countAction. Example: after countAction the shown
        // flags hold 0x04, so shouldShowAction(0x04) passes until recordRatingAction(0x04) adds
        // 0x04 to the action flags.
        if (RemoteConfig.get().commonConfig != RemoteConfig.LEGACY) {
            if (!isRatedFive()) {
                val count = getRateCount()
                // 引导次数上限（最多3次）
                if (count < 3) {
                    val settings = SettingsStore.getInstance(context)
                    val autoCheck = settings.isAutoCheckEnabled()
                    if (!autoCheck || !isFirstWithinDay()) {
                        if (!autoCheck || !isShownWithinDay()) {
                            if ((getActionFlags() and actionFlag) == 0) {
                                if ((actionFlag and getShownFlags()) != 0) {
                                    return true
                                }
                            }
                        }
                    }
                }
            }
        }
        return false
    }

    /**
     * 判定用户是否已给出五星评分。
     *
     * @return 是否为五星好评（含延迟初始化）
     */
    fun isRatedFive(): Boolean {
        // A missing stored rating defaults to -1, so only a stored 5 counts. The value is cached
        // after the first read and nothing here refreshes it.
        if (starRating == null) {
            starRating = PreferenceStore.forContext(context).getInt(keyStarRating, -1)
        }
        return starRating == 5
    }

    /**
     * 判定是否在上次弹窗展示距今24小时内。
     *
     * @return 距上次展示时间是否小于24小时
     */
    fun isShownWithinDay(): Boolean {
        // With no stored time the default 0 makes the elapsed span decades long, so the check
        // returns false and never blocks.
        if (lastShownTime == null) {
            lastShownTime = PreferenceStore.forContext(context).getLong(keyLastShownTime, 0L)
        }
        val lastShown = lastShownTime ?: -1L
        // 单调递增的当前时间
        var now = System.currentTimeMillis()
        // The current time is pushed above the last value given out: if the wall clock reads 1000
        // and lastTime is 1000, now becomes 1001. Stamps therefore never repeat or go backwards,
        // even if the system clock does.
        val lastTime = TimeClock.lastTime
        if (now > lastTime) {
            TimeClock.lastTime = now
        } else {
            now = 1L + lastTime
            TimeClock.lastTime = now
        }
        val elapsedMs = now - lastShown
        // Integer division rounds down to whole hours, so 86,399,999 ms gives 23 and returns true,
        // and 86,400,000 ms gives 24 and returns false.
        val elapsedHours = elapsedMs / 3600000L
        return elapsedHours < 24
    }

    /**
     * 判定距上次记录评分操作是否不足24小时。
     *
     * @return 距记录时间是否小于24小时
     */
    fun isFirstWithinDay(): Boolean {
        // firstTime is written by recordRatingAction and RateCallback.onConfirm, so this measures
        // the time since the last rating action or confirm. With no stored value the default 0
        // returns false.
        if (firstTime == null) {
            firstTime = PreferenceStore.forContext(context).getLong(keyFirstTime, 0L)
        }
        val firstTimeVal = firstTime ?: 0L
        // 单调递增的当前时间
        var now = System.currentTimeMillis()
        val lastTime = TimeClock.lastTime
        if (now > lastTime) {
            TimeClock.lastTime = now
        } else {
            now = 1L + lastTime
            TimeClock.lastTime = now
        }
        val elapsedMs = now - firstTimeVal
        val elapsedHours = elapsedMs / 3600000L
        return elapsedHours < 24
    }

    /**
     * 更新并持久化提示标志位
     */
    fun setPromptFlags(flags: Int) {
        // Each setter replaces the whole set, so callers OR new bits into the getter's value
        // first. The cache and the preference change together, which keeps later getter calls
        // consistent with storage.
        promptFlags = flags
        PreferenceStore.forContext(context).putInt(keyPromptFlags, flags, false)
    }

    /**
     * 更新并持久化弹窗标志位
     */
    fun setShownFlags(flags: Int) {
        shownFlags = flags
        PreferenceStore.forContext(context).putInt(keyShownFlags, flags, false)
    }

    /**
     * 更新并持久化操作标志位
     */
    fun setActionFlags(flags: Int) {
        actionFlags = flags
        PreferenceStore.forContext(context).putInt(keyActionFlags, flags, false)
    }

    /**
     * 展示应用商店评分弹窗。
     *
     * @param activity 宿主 Activity
     * @param triggerSource 触发来源标识
     */
    fun showRatingDialog(activity: Activity, triggerSource: Int) {
        // Builds a review request whose config starts with an empty title and link and with
        // localeMatch and flagSet off; the steps below fill these from the activity. Any exception
        // while building is printed and swallowed.
        val callback = object : ReviewCallback(0) {
        }
        val remoteConfig = RemoteConfig.get()
        val isLegacy = remoteConfig.commonConfig == RemoteConfig.LEGACY
        val wrapper = RateRequest().apply {
            config = ReviewConfig().apply {
                localeMatch = false
                flagSet = false
                title = ""
                appLink = ""
                storePackage = "com.android.vending"
            }
        }
        val config = wrapper.config
        var isTargetLang: Boolean
        try {
            val locale = activity.resources.configuration.locale
            val lang = locale.language.lowercase(Locale.getDefault())
            // localeMatch is true only when the lowercased language equals one of four looked-up
            // strings; an exception while reading the locale leaves it false.
            isTargetLang = lang == StringLookup.get("", "")
                || lang == StringLookup.get("", "")
                || lang == StringLookup.get("", "")
                || lang == StringLookup.get("", "")
        } catch (t: Throwable) {
            t.printStackTrace()
            isTargetLang = false
        }
        config.localeMatch = isTargetLang
        try {
            val appInfo = activity.applicationInfo
            // flagSet is true only when bit 0x400000 is set in the application flags; the link is
            // a looked-up prefix followed by the package name.
            wrapper.config.flagSet = (appInfo.flags and 0x400000) == 0x400000
            wrapper.config.appLink = StringLookup.get("", "") + activity.packageName
            wrapper.config.storePackage = RateRequest.STORE_PACKAGE
            val titleRes = R.string.rate_title
            wrapper.config.title = activity.resources.getString(titleRes)
            val dialogConfig = wrapper.config
            val callbackWrapper = ReviewFlow(12, callback)
            val dialog = DialogBuilder()
            dialog.variant = 0
            run build@{
                // 受限配置下，排除的语言环境不构建弹窗
                if (isLegacy) {
                    // In the LEGACY configuration, an excluded default locale or an excluded
                    // configuration locale skips building the dialog, but the ActivityHost call
                    // below still runs.
                    if (LocaleUtil.isExcluded(Locale.getDefault())) {
                        return@build
                    }
                    val configuration = activity.resources.configuration
                    if (configuration != null && LocaleUtil.isExcluded(configuration.locale)) {
                        return@build
                    }
                }
                // The animator holds this same list, so the stars added after buildDialog are the
                // ones it works on; it starts with rating -1 and animating off.
                val starActions = ArrayList<StarCheckView>()
                val animator = StarRatingAnimator()
                animator.handler = AnimHandler(animator)
                animator.rating = -1
                animator.animating = false
                animator.stars = starActions
                dialog.ratingState = animator
                val dialogView = dialog.buildDialog(activity, dialogConfig, dialog.ratingState, callbackWrapper)
                dialog.dialog = dialogView
                dialog.dialog.setCanceledOnTouchOutside(false)
                // The stars are listed option1 to option5 unless localeMatch is on and flagSet is
                // off; in that case the list runs from option5 down to option1.
                if (!dialogConfig.localeMatch || dialogConfig.flagSet) {
                    starActions.add(dialog.option1)
                    starActions.add(dialog.option2)
                    starActions.add(dialog.option3)
                    starActions.add(dialog.option4)
                    starActions.add(dialog.option5)
                } else {
                    starActions.add(dialog.option5)
                    starActions.add(dialog.option4)
                    starActions.add(dialog.option3)
                    starActions.add(dialog.option2)
                    starActions.add(dialog.option1)
                }
                dialog.dialog.setOnCancelListener(CancelListener())
                dialog.positiveButton.setOnClickListener(ButtonClickListener(dialog, dialogConfig, activity, callbackWrapper))
                dialog.dialog.setOnDismissListener(DismissListener(callbackWrapper))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Runs after the try block, so any activity that is an ActivityHost gets onRatePrompt(2)
        // even when building failed or was skipped.
        if (activity is ActivityHost) {
            activity.onRatePrompt(2)
        }
    }

    /**
     * 记录评分操作结果。
     *
     * @param resultFlag 操作结果标识
     */
    fun recordRatingAction(resultFlag: Int) {
        // ORs resultFlag into the action flags so that later shouldShowAction calls for that flag
        // fail. It also raises the rate count toward the limit of three and restarts the 24-hour
        // cooldown that isFirstWithinDay checks. Example: with a count of 2, this call stores 3,
        // and shouldShowAction then returns false for every flag.
        SettingsStore.getInstance(context)
        setActionFlags(resultFlag or getActionFlags())
        val count = getRateCount()
        val updated = count + 1
        rateCount = updated
        PreferenceStore.forContext(context).putInt(keyRateCount, updated, false)
        // 单调递增的当前时间
        var now = System.currentTimeMillis()
        val lastTime = TimeClock.lastTime
        if (now > lastTime) {
            TimeClock.lastTime = now
        } else {
            now = 1L + lastTime
            TimeClock.lastTime = now
        }
        firstTime = now
        PreferenceStore.saveLong(PreferenceStore.forContext(context), keyFirstTime, now)
    }

    /**
     * 获取已记录的提示标志位集合。
     *
     * @return 活跃的提示标志位组合
     */
    fun getPromptFlags(): Int {
        // The getters share one pattern: the first call loads the stored value, with default 0,
        // into the cache, and later calls return the cache; the ?: 0 only satisfies the nullable
        // type.
        if (promptFlags == null) {
            promptFlags = PreferenceStore.forContext(context).getInt(keyPromptFlags, 0)
        }
        return promptFlags ?: 0
    }

    /**
     * 获取已记录的忽略标志位集合。
     *
     * @return 被忽略的提示标志位组合
     */
    fun getDismissFlags(): Int {
        if (dismissFlags == null) {
            dismissFlags = PreferenceStore.forContext(context).getInt(keyDismissFlags, 0)
        }
        return dismissFlags ?: 0
    }

    /**
     * 获取当前启动计数。
     *
     * @return 累计启动次数
     */
    fun getLaunchCount(): Int {
        if (launchCount == null) {
            launchCount = PreferenceStore.forContext(context).getInt(keyLaunchCount, 0)
        }
        return launchCount ?: 0
    }

    /**
     * 获取已记录的评分操作次数。
     *
     * @return 累计评分操作次数
     */
    fun getRateCount(): Int {
        if (rateCount == null) {
            rateCount = PreferenceStore.forContext(context).getInt(keyRateCount, 0)
        }
        return rateCount ?: 0
    }

    /**
     * 获取会话计数。
     */
    fun getSessionCount(): Int {
        if (sessionCount == null) {
            sessionCount = PreferenceStore.forContext(context).getInt(keySessionCount, 0)
        }
        return sessionCount ?: 0
    }

    /**
     * 获取已记录的弹窗展示标志位集合。
     */
    fun getShownFlags(): Int {
        if (shownFlags == null) {
            shownFlags = PreferenceStore.forContext(context).getInt(keyShownFlags, 0)
        }
        return shownFlags ?: 0
    }

    /**
     * 获取已记录的操作标志位集合。
     */
    fun getActionFlags(): Int {
        if (actionFlags == null) {
            actionFlags = PreferenceStore.forContext(context).getInt(keyActionFlags, 0)
        }
        return actionFlags ?: 0
    }
}
