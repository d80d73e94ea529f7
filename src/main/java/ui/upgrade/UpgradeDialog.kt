/*
 * Builds and shows an upgrade prompt dialog whose content depends on a label chosen at build time:
 * an offer layout with a headline count, one of three message variants, a reason list and a note,
 * or a fallback layout that inflates one text view per reason. The companion's create constructs
 * the dialog, binds its views, picks the label, fills the matching layout, wires the cancel,
 * dismiss and click handlers and starts a looping pulse, so callers get a ready dialog and then
 * call show. The offer count and the variant-3 rate are each persisted and nudged upward by a
 * random step on every build. Marker strings in messages are stripped and turned into spans; any
 * failure is logged through LocaleHelper and the plain text is used instead.
 */
package ui.upgrade

import elvibex.office.viewer.filereader.R
import app.editlog.Analytics
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.app.Activity
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.click.ClickDispatcher3
import click.DismissHandler
import com.airbnb.lottie.LottieAnimationView
import comparators.ReasonComparator
import config.UpgradeInfo
import core.DialogTracking
import core.LocaleHelper
import handlers.ClickHandler
import injection.AppComponent
import listeners.UpgradeListener
import app.prefs.AppSettings
import storage.PreferenceStore
import strings.StringLookup
import theme.ThemeHelper
import app.update.CountPrefsHolder
import upgradecheck.UpgradeCheck
import upgradecheck.UpgradeCheckStateHolder
import app.upgrade.ReasonAdapter
import app.upgrade.UpgradeDialogApi
import kotlin.math.floor

class UpgradeDialog(
    val activity: Activity,
    private val upgradeInfo: UpgradeCheckStateHolder?,
    private val settings: UpgradeInfo,
    override val mode: Int,
    private val callback: UpgradeListener?,
    private val upgradeCheck: UpgradeCheck,
    private val source: String?,
    private val forcedVariant: Int?
) : BaseDialog(activity), UpgradeDialogApi {
    /**
     * Feeds the offer layout's RecyclerView; create fills its items from the notice reasons or
     * four default strings.
     */
    private var adapter: ReasonAdapter? = null
    /**
     * The "later" button. It gets a ClickDispatcher3 listener in create.
     */
    private var dismissView: AppCompatTextView? = null

    /**
     * Lottie view whose animation file follows the light or night theme and which is mirrored in
     * right-to-left locales.
     */
    private var animationView: LottieAnimationView? = null

    /**
     * Recomputed on every read: the shared component is initialized before its container value is
     * cast to LocaleHelper and asked for the activity's language.
     */
    override val locale: String
        get() {
            val appDependencies = AppComponent.getInstance();
            appDependencies.ensureInitialized()
            return (appDependencies.container.value as LocaleHelper).getLanguage(activity)
        }

    /**
     * Replaced in create by the label chosen from source, mode and check state. That label decides
     * which layout branch is used.
     */
    override var label: String = StringLookup.lookup("", "")
    /**
     * Starts true but is reassigned in the offer branch from a language comparison. True shows the
     * note and reason list, false shows the feature text instead.
     */
    private var premium: Boolean = true
    /**
     * Stays 0 unless the offer branch picks a message variant (1 to 3, or the forced value).
     */
    private var variant: Int = 0



    private var titleView: AppCompatTextView? = null
    private var messageView: AppCompatTextView? = null
    var listView: RecyclerView? = null

    /**
     * Returns the headline count and stores it, so each call moves the saved count a random step
     * toward the upper bound. Example with the default bounds 100000..130000 and no usable saved
     * count: ceil = floor(30000*0.2)+100000 = 106000, so the result is in 100001..106000. A saved
     * count outside [min, max) is ignored and counting restarts from min.
     */
    private fun pickCount(): Int {
        val range = settings.notice?.range
        // The notice range is used only when its min is strictly below its max. A missing, empty
        // or inverted range falls back to the built-in bounds.
        val bounds = if (range != null && range.min < range.max) {
            Pair(range.min, range.max)
        } else {
            Pair(100000, 130000)
        }

        var last = bounds.first
        val max = bounds.second

        val countPrefsHolder = CountPrefsHolder.Companion
        val saved = countPrefsHolder.forContext(activity).count()
        if (saved in last..<max) last = saved

        // The step is at most a fifth of the remaining distance, so the result stays below max.
        // Once last is within 4 of max, floor gives 0, ceil equals last and the count stops
        // changing.
        val ceil = floor((max - last) * 0.2f).toInt() + last
        val picked = if (last == ceil) last else IntRange(last + 1, ceil).random()

        // Persisting the chosen value lets the next dialog start from it, so shown counts never go
        // down while the range stays the same.
        countPrefsHolder.forContext(activity).setCount(picked)

        return picked

    }

    /**
     * The view scaled by the looping pulse animation created in create.
     */
    private var pulseView: View? = null
    /**
     * Removes the opening and closing markers and colours, enlarges by 1.125 and bolds the text
     * between them. Both offsets come from the original string: start is where the opening marker
     * begins, and end is the closing marker's index minus 3. If a marker is missing, indexOf gives
     * -1, setSpan throws, and the error is logged while the unmodified message, markers included,
     * is returned.
     */
    private fun replaceOfferSpan(message: String): CharSequence {
        try {
            val start = message.indexOf(StringLookup.lookup("", ""))
            val end = message.indexOf(StringLookup.lookup("", "")) - 3

            // replace removes every occurrence of each marker, but the spans cover only the range
            // found from the first occurrences.
            val cleanMessage = message
                .replace(StringLookup.lookup("", ""), "")
                .replace(StringLookup.lookup("", ""), "")
            val spannable = SpannableString(cleanMessage)
            spannable.setSpan(
                ForegroundColorSpan(activity.getColor(R.color.color_E17506)),
                start,
                end,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE
            )
            spannable.setSpan(
                RelativeSizeSpan(1.125f),
                start,
                end,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE
            )
            spannable.setSpan(
                StyleSpan(Typeface.BOLD),
                start,
                end,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE
            )
            return spannable
        } catch (t: Throwable) {
            val appDependencies = AppComponent.getInstance();
            appDependencies.ensureInitialized()
            (appDependencies.container.value as LocaleHelper).logError(TAG, t)
            return message
        }
    }

    /**
     * Lighter variant of replaceOfferSpan that applies only the colour span. A message without the
     * marker is returned unchanged and nothing is logged.
     */
    private fun replaceHighlightSpan(message: String): CharSequence {
        if (!message.contains(StringLookup.lookup("", ""))) return message
        try {
            val start = message.indexOf(StringLookup.lookup("", ""))
            val end = message.indexOf(StringLookup.lookup("", "")) - 3
            val cleanMessage = message
                .replace(StringLookup.lookup("", ""), "")
                .replace(StringLookup.lookup("", ""), "")
            val spannable = SpannableString(cleanMessage)
            spannable.setSpan(
                ForegroundColorSpan(activity.getColor(R.color.color_E17506)),
                start,
                end,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE
            )
            return spannable
        } catch (t: Throwable) {
            val appDependencies = AppComponent.getInstance();
            appDependencies.ensureInitialized()
            (appDependencies.container.value as LocaleHelper).logError(TAG, t)
        }
        // Reached only after a caught failure; the text then keeps its markers.
        return message
    }

    /**
     * The window is shown first, then the analytics event is logged with the tracking name of this
     * dialog appended, and the optional listener is told last.
     */
    override fun show() {
        super.show()
        val appDependencies = AppComponent.getInstance();
        appDependencies.ensureInitialized()
        // Resolves the shared helper; the value itself is not used here
        appDependencies.container.value
        Analytics.logEvent(
            StringLookup.lookup("", ""),
            StringLookup.lookup("", "") + DialogTracking.nameOf(this)
        )
        callback?.onDialogShown()
    }


    companion object {
        val TAG = StringLookup.lookup("", "")

        /**
         * Builds the dialog but does not show it. Each branch below writes private fields
         * directly, which works only because the companion can reach them.
         */
        fun create(
            activity: Activity,
            upgradeInfo: UpgradeCheckStateHolder?,
            settings: UpgradeInfo,
            mode: Int,
            callback: UpgradeListener?,
            upgradeCheck: UpgradeCheck,
            source: String?,
            forcedVariant: Int?
        ): UpgradeDialog {
            val dialog = UpgradeDialog(
                activity,
                upgradeInfo,
                settings,
                mode,
                callback,
                upgradeCheck,
                source,
                forcedVariant
            )
            // With outside touches disabled, the dialog ends only through cancel (handled by
            // UpgradeCancelListener) or the dismiss paths wired below.
            dialog.setCanceledOnTouchOutside(false)
            dialog.setOnCancelListener(UpgradeCancelListener(dialog))
            dialog.setOnDismissListener(DismissHandler(1, dialog))
            val layout = R.layout.dialog_upgrade
            // Must come before the findViewById calls, which look inside this content layout. Any
            // id missing from it leaves the matching field null, and later code skips it through
            // safe calls.
            dialog.setContentView(layout)


            dialog.titleView = dialog.findViewById(R.id.textTitle)
            dialog.messageView = dialog.findViewById(R.id.textMessage)
            dialog.dismissView = dialog.findViewById(R.id.btnLater)
            dialog.pulseView = dialog.findViewById(R.id.pulseView)
            dialog.listView = dialog.findViewById(R.id.list)
            dialog.animationView = dialog.findViewById(R.id.animationView)
            dialog.leftIconView = dialog.findViewById(R.id.imgVectorIcon)
            dialog.closeView = dialog.findViewById(R.id.ivClose)
            dialog.animationView?.apply {
                ThemeHelper.getInstance(activity)
                setAnimation(
                    if (ThemeHelper.isLightTheme(activity)) {
                        R.raw.premium_anim
                    } else {
                        R.raw.premium_anim_setting_night
                    }
                )
            }
            if (dialog.animationView != null) {
                // Only the first configured locale decides direction. A scaleX of -1 mirrors the
                // view horizontally, and 1 restores it when the dialog is built under a
                // left-to-right locale.
                if (TextUtils.getLayoutDirectionFromLocale(dialog.context.resources.configuration.locales[0]) == View.LAYOUT_DIRECTION_RTL) dialog.animationView?.scaleX =
                    -1f
                else dialog.animationView?.scaleX = 1f
            }
            if (dialog.leftIconView != null) {
                if (TextUtils.getLayoutDirectionFromLocale(dialog.context.resources.configuration.locales[0]) == View.LAYOUT_DIRECTION_RTL) dialog.leftIconView?.scaleX =
                    -1f
                else dialog.leftIconView?.scaleX = 1f
            }

            // Decide which label the dialog uses
            val info = dialog.settings
            val source = dialog.source
            // A non-null source takes priority over mode. In mode 0 the settings group key is the
            // label as is. Other modes choose by group key and by whether the last check reports
            // availability (argument 0 or 1). A null check state, or a null lastCheck, counts as
            // not available.
            val label = if (source != null) {
                if (source == StringLookup.lookup("", "")) {
                    StringLookup.lookup("", "")
                } else {
                    StringLookup.lookup("", "")
                }
            } else {
                if (dialog.mode == 0) {
                    info.groupKey
                } else {
                    val checkState = dialog.upgradeInfo
                    if (info.groupKey == StringLookup.lookup("", "")) {
                        if (checkState != null) {
                            if (checkState.lastCheck?.isAvailable(0) == true) {
                                StringLookup.lookup("", "")
                            } else {
                                StringLookup.lookup("", "")
                            }
                        } else {
                            StringLookup.lookup("", "")
                        }
                    } else if (checkState != null) {
                        if (checkState.lastCheck?.isAvailable(1) == true) {
                            StringLookup.lookup("", "")
                        } else {
                            StringLookup.lookup("", "")
                        }
                    } else {
                        StringLookup.lookup("", "")
                    }
                }
            }
            dialog.label = label

            // Configure UI based on label
            if (label == StringLookup.lookup("", "")) {
                dialog.titleView?.visibility = View.VISIBLE
                dialog.findViewById<View>(R.id.titleScrollView)?.visibility = View.GONE
                dialog.findViewById<View>(R.id.txtMessageContainer)?.visibility = View.VISIBLE
                dialog.findViewById<View>(R.id.listView)?.visibility = View.GONE

                // In the offer layout the headline is simply the configured count from settings.
                dialog.titleView?.text = "${info.count}"
                val dialogOfferTitle: AppCompatTextView? =
                    dialog.findViewById(R.id.dialogOfferTitle)
                dialogOfferTitle?.text = activity.getString(R.string.dialog_offer_title)
                if (dialog.label == StringLookup.lookup("", "")) {
                    // Math.random()*3+1 lies in [1, 4), so floor gives 1, 2 or 3 with equal
                    // chance. A forced variant replaces it. A value outside 1..3 matches no branch
                    // and leaves the message text from the layout.
                    dialog.variant = Math.floor(Math.random() * 3 + 1).toInt()
                    dialog.forcedVariant?.let {
                        dialog.variant = it
                    }
                    when (dialog.variant) {
                        2 -> {
                            dialog.messageView?.let {
                                it.text = dialog.replaceOfferSpan(
                                    activity.getString(
                                        R.string.dialog_offer_msg_2,
                                        "${StringLookup.lookup("", "")}${formatNumber(dialog.pickCount())}${StringLookup.lookup("", "")}"
                                    ) + StringLookup.lookup("", "")
                                )
                            }
                        }

                        1 -> {
                            dialog.messageView?.let {
                                it.text = dialog.replaceOfferSpan(
                                    activity.getString(
                                        R.string.dialog_offer_msg_1,
                                        "${StringLookup.lookup("", "")}${formatNumber(dialog.pickCount())}${StringLookup.lookup("", "")}"
                                    ) + StringLookup.lookup("", "")
                                )
                            }
                        }

                        3 -> {
                            dialog.messageView?.let {
                                val prefix = StringLookup.lookup("", "")
                                // Rate in tenths of a percent, kept between 951 and 998
                                val appSettings = AppSettings.get(activity)
                                // 951 is used unless a rate is cached or stored. The in-memory
                                // cache is filled from preferences only when it is still null.
                                var rate = 951
                                if (appSettings.cachedRate == null) {
                                    appSettings.cachedRate = PreferenceStore.get(appSettings.context)
                                        .getInt(AppSettings.KEY_RATE, 951)
                                }
                                appSettings.cachedRate?.let { saved -> rate = saved }
                                // Same upward step as pickCount. Example: rate 951 gives ceil =
                                // floor(47*0.2)+951 = 960, so the new rate is in 952..960 and
                                // shows as e.g. 95.6% after division by 10. Within 4 of 998 the
                                // rate stops changing.
                                val ceil = floor((998 - rate) * 0.2f).toInt() + rate
                                if (rate != ceil) {
                                    rate = IntRange(rate + 1, ceil).random()
                                }
                                val updatedSettings = AppSettings.get(activity)
                                // The new rate is written to both the in-memory cache and
                                // preferences, so the next build starts from it.
                                updatedSettings.cachedRate = rate
                                PreferenceStore.get(updatedSettings.context)
                                    .putInt(AppSettings.KEY_RATE, rate, false)
                                it.text = dialog.replaceOfferSpan(
                                    activity.getString(
                                        R.string.dialog_offer_msg_3,
                                        "${prefix}${rate / 10.0f}%${StringLookup.lookup("", "")}"
                                    ) + StringLookup.lookup("", "")
                                )
                            }
                        }
                    }
                }
                val dialogOfferNote: AppCompatTextView? =
                    dialog.findViewById(R.id.dialogOfferNote)
                // The notice text from settings wins. Otherwise a string resource is formatted
                // with the premium upgrade name.
                val title = info.notice?.text
                    ?: activity.getString(
                        R.string.dialog_offer_note,
                        activity.getString(R.string.premium_upgrade)
                    )
                dialogOfferNote?.text = title + StringLookup.lookup("", "")
                // Adapter and vertical layout manager are attached before items are filled, so
                // notifyDataSetChanged refreshes a list that is already bound.
                dialog.adapter = ReasonAdapter(dialog.context);
                dialog.listView?.layoutManager =
                    LinearLayoutManager(dialog.context, LinearLayoutManager.VERTICAL, false)
                dialog.listView?.adapter = dialog.adapter
                dialog.adapter?.let {
                    val reasonList = info.notice?.reasons

                    val reasons = if (reasonList != null) {
                        // Configured reasons are ordered by ReasonComparator(1) and reduced to
                        // their text. Without configured reasons, four default strings are used.
                        reasonList.sortedWith(ReasonComparator(1))
                            .map { reason -> reason.text }
                    } else {
                        arrayListOf(
                            activity.getString(R.string.reason_1),
                            activity.getString(R.string.reason_2),
                            activity.getString(R.string.reason_3),
                            activity.getString(R.string.reason_4)
                        )
                    }

                    with(it.items) {
                        // Clearing first stops the adapter's items from keeping entries from
                        // earlier fills.
                        clear()
                        addAll(reasons)
                    }
                    it.notifyDataSetChanged()
                }
                val txtFeature: AppCompatTextView? =
                    dialog.findViewById(R.id.txtFeature)
                txtFeature?.text =
                    dialog.replaceHighlightSpan(dialog.activity.getString(R.string.unlock_ai) + StringLookup.lookup("", ""))

                val appDependencies = AppComponent.getInstance();
                appDependencies.ensureInitialized()
                // premium is true only when the current language equals the looked-up string. It
                // decides whether the note and list show or the feature text shows.
                dialog.premium =
                    (appDependencies.container.value as LocaleHelper).getLanguage(activity) == StringLookup.lookup("", "")
                dialogOfferNote?.visibility =
                    if (dialog.premium) View.VISIBLE else View.GONE
                dialog.listView?.visibility =
                    if (dialog.premium) View.VISIBLE else View.GONE
                txtFeature?.visibility =
                    if (dialog.premium) View.GONE else View.VISIBLE
            } else {
                dialog.titleView?.visibility = View.GONE
                dialog.findViewById<View>(R.id.titleScrollView)?.visibility = View.VISIBLE
                dialog.findViewById<View>(R.id.txtMessageContainer)?.visibility = View.GONE
                dialog.findViewById<View>(R.id.listView)?.visibility = View.VISIBLE
                val dialogOfferTitle: AppCompatTextView? =
                    dialog.findViewById(R.id.dialogOfferTitle)
                dialogOfferTitle?.text = activity.getString(R.string.dialog_fallback_title)
                // Reasons are taken from the map entry for the current language. A null map, or no
                // entry for that language, makes the expression null and the two default titles
                // are used.
                val reasons = info.reasons?.reasonMap?.map?.let { map ->
                    val appDependencies = AppComponent.getInstance();
                    appDependencies.ensureInitialized()
                    map[(appDependencies.container.value as LocaleHelper).getLanguage(activity)]
                } ?: arrayListOf(
                    activity.getString(R.string.reason_title_1),
                    activity.getString(R.string.reason_title_2),
                )
                val parent = dialog.findViewById<ViewGroup?>(R.id.listView)
                if (parent != null) {
                    // Old children are removed before inflating, so the list holds exactly one
                    // text view per reason.
                    parent.removeAllViews()
                    reasons.forEachIndexed { index, reason ->
                        val textView: AppCompatTextView? = LayoutInflater.from(parent.context)
                            .inflate(R.layout.item_reason, parent, false) as? AppCompatTextView
                        textView?.let {
                            // Only the last reason gets the extra suffix before marker handling.
                            val text = if (index == reasons.size - 1)
                                reason + StringLookup.lookup("", "")
                            else reason
                            it.text = dialog.replaceHighlightSpan(text)
                            with(it.layoutParams as ViewGroup.MarginLayoutParams) {
                                // The first item gets the smaller top margin and every later one
                                // the larger, spacing the items below the title.
                                topMargin = it.context.resources.getDimensionPixelOffset(
                                    if (index == 0) R.dimen.margin_12 else R.dimen.margin_24
                                )
                            }
                            parent.addView(it)
                        }
                    }
                }
            }

            // Close and later buttons get separate handler types, each given an integer code and
            // this dialog.
            dialog.closeView?.setOnClickListener(ClickHandler(6, dialog))
            dialog.dismissView?.setOnClickListener(ClickDispatcher3(4, dialog))


            // Create pulsing animation
            try {
                val animatorSet = AnimatorSet()
                // Both scale axes follow the same keyframes, 1 down to 0.9 and back to 1, so the
                // view shrinks and grows evenly.
                val scaleXAnimator: ObjectAnimator = ObjectAnimator.ofFloat(
                    dialog.pulseView,
                    StringLookup.lookup("", ""),
                    1f,
                    0.95f,
                    0.92f,
                    0.9f,
                    0.92f,
                    0.95f,
                    1f,
                )
                val scaleYAnimator: ObjectAnimator = ObjectAnimator.ofFloat(
                    dialog.pulseView,
                    StringLookup.lookup("", ""),
                    1f,
                    0.95f,
                    0.92f,
                    0.9f,
                    0.92f,
                    0.95f,
                    1f,
                )

                scaleXAnimator.repeatCount = ValueAnimator.INFINITE
                scaleYAnimator.repeatCount = ValueAnimator.INFINITE
                // The set's duration applies to each child animator, so one pulse lasts 1000 ms
                // and repeats without end.
                animatorSet.duration = 1000
                animatorSet.play(scaleXAnimator).with(scaleYAnimator)
                animatorSet.start()
            } catch (t: Throwable) {
                val appDependencies = AppComponent.getInstance();
                appDependencies.ensureInitialized()
                (appDependencies.container.value as LocaleHelper).logError("", t)
            }

            return dialog;
        }

        /**
         * Formats the count with the looked-up pattern in the default locale. If formatting
         * throws, the error is logged and the plain decimal string is returned, so callers always
         * get text.
         */
        fun formatNumber(count: Int): String {
            return try {
                String.format(StringLookup.lookup("", ""), count)
            } catch (t: Throwable) {
                val appDependencies = AppComponent.getInstance();
                appDependencies.ensureInitialized()
                (appDependencies.container.value as LocaleHelper).logError("", t)
                count.toString()
            }
        }
    }

    /**
     * Close icon bound in create. It receives a ClickHandler listener.
     */
    var closeView: AppCompatImageView? = null

    /**
     * Icon bound in create and mirrored in right-to-left locales together with the animation view.
     */
    var leftIconView: AppCompatImageView? = null

}
