/*
 * Shows an upgrade prompt as a bottom sheet whose views are bound only by Factory.create. create
 * inflates dialog_upgrade and picks variant "A" or "B" from the mode, the remote data and the
 * feature flags. Variant A gets a version label, a random headline and a reason list or swipe
 * hint; variant B gets inflated reason lines. create then wires the cancel, dismiss, click and key
 * listeners and starts a pulse animation. show() logs a screen event and then notifies the
 * callback. pickRandomCount keeps a stored count that grows on each call, and the highlight
 * helpers turn one <b>…</b> pair into spans.
 */
package app.upgrade

import elvibex.office.viewer.filereader.R

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Activity
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import android.util.LayoutDirection
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.callbacks.UpgradeListener
import app.click.ClickDispatcher3
import app.collections.CollectionSorter
import app.component.AppComponent
import app.dismiss.DismissListener
import app.callback.ClickActionListener
import app.editlog.Analytics
import app.editlog.ScreenNames
import app.editlog.Analytics as EventLogger
import app.reasons.UpgradeInfo
import strings.StringLookup as Texts
import app.update.CountPrefsHolder
import app.update.UpdateManager
import app.update.UpgradeManager
import com.airbnb.lottie.LottieAnimationView
import kotlin.math.floor
import kotlin.random.Random
import kotlin.random.nextInt

class UpgradeDialog(
    val activity2: Activity,
    val upgradeInfo: UpdateManager?,
    val upgradeData: UpgradeInfo,
    override val mode: Int,
    @JvmField val callback: UpgradeListener?,
    val forcedVariant: Int?,
    val upgradeCheck: UpgradeManager
) : BaseBottomSheetDialog(activity2), UpgradeDialogApi {

    /**
     * These view fields stay null until create assigns them from the layout; a missing id leaves
     * its field null, and every later use goes through ?. so that view is just skipped.
     */
    var versionText: AppCompatTextView? = null
    var contentText: AppCompatTextView? = null
    var closeButton: AppCompatTextView? = null
    var pulseView: View? = null
    var reasonList: RecyclerView? = null
    var animationView: LottieAnimationView? = null
    var startIcon: AppCompatImageView? = null
    var dismissButton: AppCompatImageView? = null
    var reasonAdapter: ReasonAdapter? = null
    /**
     * Only the variant A branch of create updates this; under variant B it keeps the default true.
     */
    var isEnglish: Boolean = true
    /**
     * Defaults to "A" and is replaced in create. UpgradeKeyListener reads it to tell the variants
     * apart.
     */
    override var variant = "A"
    /** The channel app/click/ClickDispatcher3 13 compares (a hidden name); nothing here sets another. */
    var channel = ""

    /**
     * The language is looked up on every read; ensureInitialized runs before the analytics
     * holder's value is accessed.
     */
    override val language: String
        get() {
            val component = AppComponent.getInstance()
            component.ensureInitialized()
            return (component.analyticsHolder.value as Analytics).getLanguage(activity2)
        }

    /**
     * The base show() is called explicitly. If the activity is finishing it shows nothing, yet the
     * event log and onShown below still run.
     */
    override fun show() {
         super<BaseBottomSheetDialog>.show()
         val component = AppComponent.getInstance()
         component.ensureInitialized()
         val analytics = component.analyticsHolder.value
         val logLevel = EventLogger.level
         EventLogger.log(
             Texts.join("", ""),
             Texts.join("", "") + ScreenNames.nameOf(this)
         )
        callback?.onShown()
    }

    companion object Factory {

        fun create(
            activity: Activity,
            upgradeInfo: UpdateManager?,
            data: UpgradeInfo,
            mode: Int,
            callback: UpgradeListener?,
            forcedVariant: Int?,
            upgradeCheck: UpgradeManager
        ): UpgradeDialog {
            return UpgradeDialog(
                activity,
                upgradeInfo,
                data,
                mode,
                callback,
                forcedVariant,
                upgradeCheck
            ).apply {
                // Only this is disabled; the sheet can still be cancelled in other ways, and the
                // CancelListener handles that path.
                setCanceledOnTouchOutside(false)

                setOnCancelListener(CancelListener(this))
                setOnDismissListener(DismissListener(2, this))
                // The layout must be set before the findViewById calls below, or every lookup
                // returns null.
                setContentView(R.layout.dialog_upgrade)

                versionText = this.findViewById(
                    R.id.version_text
                )
                contentText = this.findViewById(
                    R.id.content_text
                )
                closeButton = this.findViewById(
                    R.id.btn_open_playstore
                )
                pulseView = this.findViewById(
                    R.id.pulse_circle
                )
                reasonList = this.findViewById(
                    R.id.reason_list
                )
                animationView = this.findViewById(
                    R.id.animation_view
                )
                startIcon = this.findViewById(
                    R.id.start_icon
                )
                dismissButton = this.findViewById(
                    R.id.dismiss_button
                )

                animationView?.setAnimation(
                    R.raw.gif_upgrade
                )

                // The animation and the start icon are mirrored horizontally when the first
                // configured locale reads right to left.
                animationView?.scaleX = if (
                    TextUtils.getLayoutDirectionFromLocale(
                        context.resources.configuration.locales[0]
                    ) == LayoutDirection.RTL
                ) -1f else 1f
                startIcon?.scaleX = if (
                    TextUtils.getLayoutDirectionFromLocale(
                        context.resources.configuration.locales[0]
                    ) == LayoutDirection.RTL
                ) -1f else 1f

                // Mode 0 takes data.variant exactly as given. Otherwise data "A" stays "A" only if
                // flag 0 is enabled, and any other value becomes "B" only if flag 1 is enabled. A
                // null upgradeInfo fails both checks: for example, mode 1 with data "A" gives "B",
                // and data "B" gives "A".
                variant = if (mode == 0) {
                    data.variant
                } else {
                    if (data.variant == "A") {
                        if (upgradeInfo?.featureFlags?.isEnabled(0) == true) {
                            "A"
                        } else {
                            "B"
                        }
                    } else if (upgradeInfo?.featureFlags?.isEnabled(1) != true) {
                        "A"
                    } else {
                        "B"
                    }
                }

                // Variant A shows the version label and content_a, and hides the header and the B
                // reason container.
                if (variant == "A") {
                    versionText?.visibility = View.VISIBLE

                    findViewById<View>(
                        R.id.header
                    )?.visibility = View.GONE

                    findViewById<View>(
                        R.id.layout_content_a
                    )?.visibility = View.VISIBLE
                    findViewById<View>(
                        R.id.reason_list_b
                    )?.visibility = View.GONE

                    versionText?.text =
                        "v ${data.version}"
                    findViewById<AppCompatTextView>(
                        R.id.btn_open_text
                    )?.text =
                        activity2.getString(
                            R.string.upgrade_ok
                        )

                    if (variant == "A") {
                        // Math.random() lies in [0,1), so floor(r*3+1) is 1, 2 or 3. A
                        // forcedVariant outside 1..3 matches no branch and leaves the layout's own
                        // text.
                        val chosen = forcedVariant ?: floor(Math.random() * 3 + 1).toInt()
                        when (chosen) {
                            // The formatted count is wrapped in <b> tags so highlightBold can
                            // colour, enlarge and bold just that number.
                            1 ->
                                contentText?.text =
                                    highlightBold(activity2.getString(
                                            R.string.upgrade_A_1,
                                            "<b>${formatNumber(pickRandomCount())}</b>"
                                        ) + "🔥")
                            2 ->
                                contentText?.text =
                                    highlightBold(activity2.getString(
                                            R.string.upgrade_A_2,
                                            "<b>${formatNumber(pickRandomCount())}</b>"
                                        ) + "🚀")
                            // nextInt(951..998)/10f gives 95.1 to 99.8; for example, 973 becomes
                            // "97.3%".
                            3 ->
                                contentText?.text =
                                    highlightBold(activity2.getString(
                                            R.string.upgrade_A_3,
                                            "<b>${Random.nextInt(951..998) / 10f}%</b>"
                                        ) + " \u2b50\ufe0f"
                                    )
                        }
                    }

                    val introView = findViewById<AppCompatTextView>(
                        R.id.reason_intro
                    )
                    // A remote intro is used when present; otherwise a default sentence is built.
                    // The pointing emoji is appended in both cases.
                    introView?.text =
                        (data.contentA?.intro ?: activity2.getString(
                            R.string.why_upgrade,
                            activity2.getString(R.string.lib_upgrade_update)
                        )) + "👇"

                    reasonAdapter =
                        ReasonAdapter(context).also {
                            reasonList?.layoutManager =
                                LinearLayoutManager(context)
                            reasonList?.adapter = it
                        }

                    val reasons = data.contentA?.items
                    // Remote items are ordered by CollectionSorter(2) before their text is taken.
                    // Without contentA or its items, four bundled strings are used in their fixed
                    // order.
                    val loadedReasons = if (reasons != null && data.contentA != null) {
                        reasons.sortedWith(CollectionSorter(2)).map { reason -> reason.text }
                    } else {
                        listOf(
                            activity2.getString(R.string.lib_upgrade_new_version_en_desc_2),
                            activity2.getString(R.string.lib_upgrade_new_version_en_desc_3),
                            activity2.getString(R.string.lib_upgrade_new_version_en_desc_4),
                            activity2.getString(R.string.lib_upgrade_new_version_en_desc_5)
                        )
                    }

                    // The adapter's list is replaced wholesale, then fully refreshed.
                    reasonAdapter?.let {
                        it.items.clear()
                        it.items.addAll(loadedReasons)
                        it.notifyDataSetChanged()
                    }

                    val hintView =
                        findViewById<AppCompatTextView>(
                            R.id.hint_swipe
                        )

                    hintView?.text =
                            highlightBoldIfPresent(
                                activity2.getString(
                                    R.string.upgrade_hint
                                ) + "👇"
                            )

                    // For English the intro and the reason list show and the swipe hint hides;
                    // every other language sees only the hint.
                    val component = AppComponent.getInstance()
                    component.ensureInitialized()
                    val isEng =
                        (component.analyticsHolder.value as Analytics)
                            .getLanguage(activity2) == "en"
                    isEnglish = isEng
                    introView?.visibility =
                        if (isEng) {
                            View.VISIBLE
                        } else {
                            View.GONE
                        }
                    reasonList?.visibility =
                        if (isEnglish) {
                            View.VISIBLE
                        } else {
                            View.GONE
                        }
                    hintView?.visibility =
                        if (isEnglish) {
                            View.GONE
                        } else {
                            View.VISIBLE
                        }

                } else {
                    // Variant B reverses the visibility: it shows the header and reason_list_b,
                    // and hides the version label and content_a.
                    versionText?.visibility = View.GONE

                    findViewById<View>(
                        R.id.header
                    )?.visibility = View.VISIBLE

                    findViewById<View>(
                        R.id.layout_content_a
                    )?.visibility = View.GONE
                    findViewById<View>(
                        R.id.reason_list_b
                    )?.visibility = View.VISIBLE

                    findViewById<AppCompatTextView>(
                        R.id.btn_open_text
                    )?.text =
                        activity2.getString(
                            R.string.version_label_a
                        )
                    // Reasons come from the remote map keyed by the current language code. If
                    // contentB, the map or that language's entry is missing, the two bundled
                    // reasons are used.
                    val reasons: List<String> =
                        data.contentB?.reasons
                            ?.byLanguage?.get(
                                run {
                                    val component = AppComponent.getInstance()
                                    component.ensureInitialized()
                                    (component.analyticsHolder.value as Analytics)
                                        .getLanguage(activity2)
                                }
                            )
                            ?: listOf(
                                    activity2.getString(R.string.lib_upgrade_update_reason_1),
                                    activity2.getString(R.string.lib_upgrade_update_reason_2)
                                )
                    val reasonListView =
                        findViewById<ViewGroup>(R.id.reason_list_b)
                    if (reasonListView != null) {
                        // Clearing first means running this again never stacks lines twice.
                        reasonListView.removeAllViews()

                        // Each line is inflated with attachToRoot false so it takes the
                        // container's layout params, then added explicitly. A layout whose root is
                        // not an AppCompatTextView yields null and is skipped.
                        reasons.forEachIndexed { index, reason ->
                            val line = LayoutInflater
                                    .from(reasonListView.context)
                                    .inflate(
                                        R.layout.item_upgrade_reason,
                                        reasonListView,
                                        false
                                    ) as? AppCompatTextView
                                line?.text =
                                    if (index == reasons.lastIndex) {
                                        highlightBoldIfPresent(
                                            "$reason👇"
                                        )
                                    } else {
                                        highlightBoldIfPresent(
                                            reason
                                        )
                                    }
                                if (line != null) {
                                    reasonListView.addView(line)
                                }
                        }
                    }
                }

                dismissButton?.setOnClickListener(
                    ClickActionListener(
                        7,
                        this
                    )
                )
                closeButton?.setOnClickListener(
                    ClickDispatcher3(
                        13,
                        this
                    )
                )

                try {
                    // Both axes dip from 1 to 0.9 and back within each 1000 ms cycle and repeat
                    // forever. Any failure, such as a bad target, is reported instead of breaking
                    // create.
                    AnimatorSet().apply {
                        val scaleX = ObjectAnimator.ofFloat(
                            pulseView, "scaleX",
                            1f, 0.95f, 0.92f, 0.9f, 0.92f, 0.95f, 1f
                        )
                        val scaleY = ObjectAnimator.ofFloat(
                            pulseView, "scaleY",
                            1f, 0.95f, 0.92f, 0.9f, 0.92f, 0.95f, 1f
                        )

                        scaleX.repeatCount = ObjectAnimator.INFINITE
                        scaleY.repeatCount = ObjectAnimator.INFINITE

                        duration = 1000
                        play(scaleX).with(scaleY)
                        start()
                    }
                } catch (error: Throwable) {
                    val component = AppComponent.getInstance()
                    component.ensureInitialized()
                    (component.analyticsHolder.value as Analytics)
                        .tryReportError("", error)
                }

                // Back-key handling goes through UpgradeKeyListener.
                setOnKeyListener(UpgradeKeyListener(this))
            }
        }

        // format number to string
        @JvmStatic
        fun formatNumber(count: Int): String {
            // "%,d" inserts the default locale's grouping separators; for example, 123456 becomes
            // "123,456" in English. On failure the error is reported and the plain digits are
            // returned.
            return try {
                "%,d".format(count)
            } catch (error: Throwable) {
                val component = AppComponent.getInstance()
                component.ensureInitialized()
                (component.analyticsHolder.value as Analytics)
                    .tryReportError("", error)
                count.toString()
            }
        }
    }

    /**
     * Keeps a count that grows between calls within [min, max]. It starts at the stored last count
     * when that lies in [min, max), else at min, then moves to a random value up to 20% of the
     * remaining gap. For example, range 100000..130000 with a stored 110000 gives threshold 110000
     * + floor(20000×0.2) = 114000, and a result in 110001..114000. Once the gap is under 5, the
     * threshold equals the count and the value stays fixed. The result is saved for next time.
     */
    fun pickRandomCount(): Int {
        val range =
            upgradeData.contentA?.userRange
        val (min, max) =
            if (range != null && range.min < range.max) {
                Pair(range.min, range.max)
            } else {
                Pair(100_000, 130_000)
            }

        var finalCount = min

        val prefs =
            CountPrefsHolder
                .getInstance(activity2)
                .getLastCount()
        if (prefs in min..<max) {
            finalCount = prefs
        }

        val threshold =
            finalCount + floor((max - finalCount) * 0.2f).toInt()

        if (finalCount != threshold) {
            val listOf = (finalCount + 1)..threshold
            finalCount = Random.nextInt(
                listOf
            )
        }

        CountPrefsHolder
            .getInstance(activity2)
            .saveLastCount(finalCount)

        return finalCount
    }

    /**
     * indexOf("<b>") is already the bold text's start in the cleaned string, and indexOf("</b>") -
     * 3 is its end. For example, "Join <b>1,234</b> users" gives 5..10, which covers "1,234". Only
     * the first pair is styled. Without tags the index is -1, so setSpan throws and the original
     * text is returned.
     */
    fun highlightBold(text: String): CharSequence {
        return try {
            val openTag = text.indexOf("<b>")
            val closeTag = text.indexOf("</b>") - 3
            val clean = text
                .replace("<b>", "")
                .replace("</b>", "")

            SpannableString(clean).apply {
                setSpan(
                    ForegroundColorSpan(
                        activity2
                            .getColor(
                                R.color.red
                            )
                    ),
                    openTag,
                    closeTag,
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE
                )

                setSpan(
                    RelativeSizeSpan(
                        1.125f
                    ),
                    openTag,
                    closeTag,
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE
                )

                setSpan(
                    StyleSpan(
                        Typeface.BOLD
                    ),
                    openTag,
                    closeTag,
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE
                )
            }
        } catch (error: Throwable) {
            val component = AppComponent.getInstance()
            component.ensureInitialized()
            (component.analyticsHolder.value as Analytics)
                .tryReportError("", error)
            text
        }
    }

    /**
     * Text without "<b>" is returned unchanged. A tagged span gets only the red colour, with no
     * size or bold change, using the same index arithmetic as highlightBold.
     */
    fun highlightBoldIfPresent(text: String): CharSequence {
        if (!text.contains("<b>")) return text
        return try {
            val openTag = text.indexOf("<b>")
            val closeTag = text.indexOf("</b>") - 3
            val clean = text
                .replace("<b>", "")
                .replace("</b>", "")

            SpannableString(clean).apply {
                setSpan(
                    ForegroundColorSpan(
                        activity2
                            .getColor(
                                R.color.red
                            )
                    ),
                    openTag,
                    closeTag,
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE
                )
            }
        } catch (error: Throwable) {
            val component = AppComponent.getInstance()
            component.ensureInitialized()
            (component.analyticsHolder.value as Analytics)
                .tryReportError("", error)
            text
        }
    }
}
