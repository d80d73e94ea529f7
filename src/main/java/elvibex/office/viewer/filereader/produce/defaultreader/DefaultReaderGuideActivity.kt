/*
 * An activity that walks the user through a guide chosen from its launch extras.
 * Launcher.ActionNewRoom, or start which calls it, packs the extras into an intent. onCreate reads
 * them and derives guideType from them and from DefaultAppHelper checks. getLayoutId, initData and
 * initViews then pick the layout, bar colours, texts and click routers for that type. Type 6 is a
 * three-step guide. In it, one Ref.IntRef step counter is shared by the next-button, swipe,
 * animator and composition listeners, and each change goes through onStepChanged, restartStep and
 * bindStep. The activity also logs a start and a finish analytics event through logGuideEvent.
 */
package elvibex.office.viewer.filereader.produce.defaultreader

import app.click.ActionClickListener
import app.click.ActionClickRouter
import app.click.ClickDispatcher
import app.click.ClickDispatcher2
import app.click.ClickRouter
import app.click.CompositionListener
import app.click.DefaultAppHelper
import app.click.ErrorLogger
import app.click.GuideAnimationAction
import app.click.GuideAnimatorListener
import app.click.GuideNextClickListener
import guide.KindClickListener
import app.click.LambdaAction
import app.click.MinLinesLayoutListener
import app.click.RoundCornerOutline
import app.click.SwipeGestureListener
import app.click.TouchHandler
import strings.StringLookup
import app.editlog.Analytics
import app.editlog.SystemBarUtils
import elvibex.office.viewer.filereader.R
import elvibex.office.viewer.filereader.create.view.CircleIndicator
import elvibex.office.viewer.filereader.utils.debug.SettingsStore
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.text.Html
import android.text.StaticLayout
import android.text.TextUtils
import android.view.GestureDetector
import android.view.View
import android.view.ViewConfiguration
import androidx.appcompat.widget.AppCompatTextView
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieCompositionFactory
import lib.common.base.activity.BaseActivity
import extensions.FileExtensions
import kotlin.jvm.internal.Ref
import theme.ThemeHelper
import java.util.zip.GZIPInputStream

/**
 * Variants 0 to 6 are held in guideType. Only variant 6 sets pendingStart and listener, so the
 * onStart and onStop animation handling applies to it alone.
 */
class DefaultReaderGuideActivity : BaseActivity() {
    companion object {
        @JvmField
        val EXTRA_ENTRY_SOURCE: String = StringLookup.decode("", "")
        @JvmField
        val EXTRA_REQUEST_CODE: String = StringLookup.decode("", "")
        @JvmField
        val EXTRA_FROM_PROMPT: String = StringLookup.decode("", "")
        @JvmField
        val EXTRA_PAGE_INDEX: String = StringLookup.decode("", "")
        @JvmField
        val EXTRA_SOURCE_NAME: String = StringLookup.decode("", "")
        @JvmField
        val EXTRA_SOURCE_EXTRA: String = StringLookup.decode("", "")

        @JvmField
        val EXTRA_REOPEN: String = StringLookup.decode("", "")

        /**
         * A shared instance, so callers can launch the guide without creating their own Launcher.
         */
        @JvmField
        val LAUNCHER = Launcher()

        /** The guide for [type] (the launcher's page index): [entry] 1 after a reset, [trusted] when the reset was of a system app. */
        fun start(context: Context, entry: Int = 0, trusted: Boolean = false, type: Int, pkg: String = "", source: String) =
            LAUNCHER.ActionNewRoom(context, entry, fromPrompt = trusted, pageIndex = type, sourceName = source, source = pkg)

        // Lottie 循环播放的帧区间（0-based）
        @JvmField
        val frameStarts = intArrayOf(0, 226, 438)
        /**
         * The step index picks the same slot in both arrays, so step 0 plays frames 0 to 225, step
         * 1 plays 226 to 437 and step 2 plays 438 to 600.
         */
        @JvmField
        val frameEnds = intArrayOf(225, 437, 600)

        /**
         * Limits the animation to the frame range of one step and starts it.
         */
        @JvmStatic
        fun playFrameRange(
            anim: LottieAnimationView?,
            step: Int,
        ) {
            // A missing animation view is a silent no-op.
            anim ?: return
            try {
                val start = frameStarts[step]
                val end = frameEnds[step]
                anim.setMinAndMaxFrame(start, end)
                anim.playAnimation()
            } catch (t: Throwable) {
                t.printStackTrace()
            }
        }

        /**
         * Stores newStep in the shared counter first, so listeners reading currentStep see the new
         * step. It then refreshes the indicator, the numbered title, the tip text and the button
         * label.
         */
        @JvmStatic
        fun bindStep(
            currentStep: Ref.IntRef,
            guideRecyclerView: CircleIndicator?,
            guideTitle: AppCompatTextView?,
            ctx: DefaultReaderGuideActivity,
            textView: AppCompatTextView?,
            btnNext: AppCompatTextView?,
            newStep: Int,
        ) {
            currentStep.element = newStep
            guideRecyclerView?.setCurrentPosition(newStep)
            // The title is shown 1-based, so step 0 is formatted with "1".
            guideTitle?.text = ctx.getString(R.string.wp, (newStep + 1).toString())
            if (textView != null) {
                FileExtensions.setHtmlText(textView, wrapHtmlText(ctx.getTipText(newStep)))
            }
            // Only the last step (2) gets the R.string.am label; steps 0 and 1 use R.string.ls.
            btnNext?.setText(if (newStep == 2) R.string.am else R.string.ls)
        }

        @JvmStatic
        fun onStepChanged(
            currentStep: Ref.IntRef,
            ctx: DefaultReaderGuideActivity,
            lottie: LottieAnimationView?,
            guideRecyclerView: CircleIndicator?,
            guideTitle: AppCompatTextView?,
            textView: AppCompatTextView?,
            btnNext: AppCompatTextView?,
            newStep: Int,
        ) {
            // Clamps out-of-range input, so 5 becomes 2 and -1 becomes 0. A swipe past either end
            // therefore lands on the end step.
            val step = newStep.coerceIn(0, 2)
            // Re-selecting the current step returns here, so the animation is not restarted and
            // the views are not rebound.
            if (step == currentStep.element) return
            restartStep(ctx, lottie, step)
            bindStep(currentStep, guideRecyclerView, guideTitle, ctx, textView, btnNext, step)
        }

        /**
         * Bumps animationToken and clears every pending callback on mainHandler before playing the
         * new range. Work posted for the previous step therefore cannot run after the switch.
         */
        @JvmStatic
        fun restartStep(
            ctx: DefaultReaderGuideActivity,
            lottie: LottieAnimationView?,
            step: Int,
        ) {
            // 切换step时，停止旧的循环
            ctx.animationToken++
            ctx.mainHandler.removeCallbacksAndMessages(null)

            playFrameRange(lottie, step)
        }

        /**
         * Applies two literal replacements in order, and the output of the first feeds the second.
         * Every guide text goes through this before being set as HTML.
         */
        @JvmStatic
        fun wrapHtmlText(text: String): String {
            return text
                .replace(StringLookup.decode("", ""), StringLookup.decode("", ""))
                .replace(StringLookup.decode("", ""), StringLookup.decode("", ""))
        }
    }

    var nextButton: View? = null
    var guideType = 0
    var entrySource = 0
    var fromPrompt = false
    var pageIndex = 0
    var finishLogged = false
    var createdAt = 0L
    /**
     * A counter that is bumped whenever the running animation loop is reset: on a step switch, on
     * initViews for type 6, and in onStop.
     */
    var animationToken: Int = 0
    /**
     * Holds the animator listener added in initViews, so a later initViews call can remove it
     * before adding a new one.
     */
    var listener: GuideAnimatorListener? = null
    /**
     * Set only for guide type 6. onStart invokes it, and onStop uses its presence to decide
     * whether to pause the animation.
     */
    var pendingStart: LambdaAction? = null
    var sourceName: String = ""
    var sourceExtra: String = ""

    /**
     * Bound to the main looper, so posted work runs on the UI thread. It is cleared with
     * removeCallbacksAndMessages(null) on step switches, re-init, stop and destroy.
     */
    val mainHandler = Handler(Looper.getMainLooper())

    /**
     * The layout depends on guideType, which onCreate assigns before super.onCreate. Types 3, 4
     * and 5 share one layout, and 0 or any unlisted value falls to the default layout.
     */
    override fun getLayoutId(): Int {
        return when (guideType) {
            1 -> R.layout.activity_default_reader_guide_new
            2 -> R.layout.activity_default_reader_guide_2_steps
            3, 4, 5 -> R.layout.activity_default_reader_guide_2_steps_app_info
            6 -> R.layout.activity_default_reader_guide_3_steps
            else -> R.layout.activity_default_reader_guide_default
        }
    }

    override fun initData() {
        SystemBarUtils.applyEdgeToEdgeStyle(this, false)
        ThemeHelper.instance.init(this)
        val isDark = ThemeHelper.isDarkMode(this)
        // Entry source 1 gets its own status and navigation bar colours plus an icon refresh.
        // Every other value, including 0, takes the else branch.
        if (entrySource == 1) {
            SystemBarUtils.setStatusBarAppearance(this, getColor(R.color.os), !isDark)
            applyNavigationBarColor(getColor(R.color.mainColor))
            SystemBarUtils.updateSystemBarIcons(this)
        } else {
            SystemBarUtils.setStatusBarAppearance(this, getColor(R.color.ot), !isDark)
            applyNavigationBarColor(getColor(R.color.os))
        }
    }

    /**
     * Every view is looked up as nullable, because each layout variant contains only some of these
     * ids. A missing view simply skips its setup.
     */
    override fun initViews() {
        val ivBack = findViewById<View?>(R.id.ivBack)
        val ivGuideClose = findViewById<View?>(R.id.ivGuideClose)
        ivBack?.setOnClickListener(KindClickListener(0, this))
        ivGuideClose?.setOnClickListener(ClickRouter(0, this))
        nextButton = findViewById(R.id.btnNextStep)
        when (guideType) {
            1 -> {
                val appName = getString(R.string.app_name)
                val title = wrapHtmlText(getString(R.string.ww, appName))
                findViewById<AppCompatTextView?>(R.id.title)?.let {
                    FileExtensions.setHtmlText(it, applyLayoutDirection(title))
                }

                val text = wrapHtmlText(getString(R.string.wr, getString(R.string.app_name)))
                findViewById<AppCompatTextView?>(R.id.contentTv)?.let {
                    FileExtensions.setHtmlText(it, text)
                }

                val tip = wrapHtmlText(getString(R.string.x8, getString(R.string.lk)))
                findViewById<AppCompatTextView?>(R.id.tvTips)?.let {
                    FileExtensions.setHtmlText(it, tip)
                }

                nextButton?.setOnClickListener(ClickDispatcher2(0, this))
            }

            2 -> {
                val title = wrapHtmlText(getString(R.string.nz))
                findViewById<AppCompatTextView?>(R.id.contentTv)?.let {
                    FileExtensions.setHtmlText(it, title)
                }

                val tip = wrapHtmlText(getString(R.string.wx, getString(R.string.app_name)))
                findViewById<AppCompatTextView?>(R.id.tvTips)?.let {
                    FileExtensions.setHtmlText(it, tip)
                }

                nextButton?.setOnClickListener(ClickDispatcher(0, this))
            }

            // The two tip titles are formatted with R.string.wp, the same format bindStep uses for
            // step numbers. The content and tip texts then come from one of three string pairs
            // picked by guideType.
            3, 4, 5 -> {
                findViewById<AppCompatTextView?>(R.id.tvTipTitle1)?.text =
                    getString(R.string.wp, StringLookup.decode("", ""))
                findViewById<AppCompatTextView?>(R.id.tvTipTitle2)?.text =
                    getString(R.string.wp, StringLookup.decode("", ""))

                val id1: Int
                val id2: Int
                when (guideType) {
                    3 -> {
                        id1 = R.string.nu
                        id2 = R.string.nx
                    }

                    4 -> {
                        id1 = R.string.nt
                        id2 = R.string.nw
                    }

                    else -> {
                        id1 = R.string.ny
                        id2 = R.string.nv
                    }
                }
                val content = wrapHtmlText(getString(id1))
                findViewById<AppCompatTextView?>(R.id.contentTv)?.let {
                    FileExtensions.setHtmlText(it, content)
                }
                val tip = wrapHtmlText(getString(id2))
                findViewById<AppCompatTextView?>(R.id.tvTips)?.let {
                    FileExtensions.setHtmlText(it, tip)
                }

                nextButton?.setOnClickListener(ActionClickRouter(0, this))
            }

            6 -> {
                val anim = findViewById<LottieAnimationView?>(R.id.lottie_guide)
                val title = findViewById<AppCompatTextView?>(R.id.title)
                val indicator = findViewById<CircleIndicator?>(R.id.guide_recyclerView)
                val guideTitle = findViewById<AppCompatTextView?>(R.id.tvGuideTitle)
                val next = findViewById<AppCompatTextView?>(R.id.btnNextStep)
                val touchBlocker = findViewById<View?>(R.id.touchBlocker)
                val imgContainer = findViewById<View?>(R.id.imgContainer)

                if (imgContainer != null) {
                    val radiusPx = resources.getDimension(R.dimen.lq)
                    imgContainer.outlineProvider = RoundCornerOutline(radiusPx)
                    imgContainer.clipToOutline = true
                }

                // Line counts can only be measured once the title has a width. If it has not been
                // laid out yet, or a layout is pending, MinLinesLayoutListener is attached to
                // handle it later.
                if (title != null) {
                    if (title.isLaidOut && !title.isLayoutRequested) {
                        // The measuring width is the view width minus its horizontal padding. For
                        // example, a 600 px view with 24 px of padding on each side is measured at
                        // 552 px.
                        val availableWidth = title.width - title.paddingStart - title.paddingEnd
                        if (availableWidth > 0) {
                            try {
                                // Reserve room for the longest tip so the text does not jump between steps
                                val maxLines = (0..2).maxOf { i ->
                                    val spanned = Html.fromHtml(
                                        wrapHtmlText(getTipText(i)),
                                        Html.FROM_HTML_MODE_LEGACY,
                                    )
                                    StaticLayout.Builder
                                        .obtain(spanned, 0, spanned.length, title.paint, availableWidth)
                                        .build()
                                        .lineCount
                                }
                                title.minLines = maxLines
                            } catch (t: Throwable) {
                                t.printStackTrace()
                            }
                        }
                    } else {
                        // Attached only when measuring here was not possible; a failed measurement
                        // leaves minLines unchanged.
                        title.addOnLayoutChangeListener(MinLinesLayoutListener(title, this))
                    }
                }

                // The single step holder shared by every listener built below. It starts at step 0
                // through the bindStep call that follows.
                val currentStep = Ref.IntRef()
                bindStep(currentStep, indicator, guideTitle, this, title, next, 0)
                // Removing the old listener, clearing the handler and bumping the token keep a
                // repeated initViews (see onNewIntent) from stacking listeners or leaving old
                // loops running.
                listener?.let { anim?.removeAnimatorListener(it) }
                mainHandler.removeCallbacksAndMessages(null)
                animationToken += 1

                val newListener = GuideAnimatorListener(this, anim, currentStep)
                listener = newListener
                anim?.addAnimatorListener(newListener)

                // Stored so onStart can invoke it each time the activity becomes visible again.
                pendingStart = LambdaAction(currentStep, this, anim, 0)

                val playAnim = GuideAnimationAction(this, anim, currentStep)
                if (anim != null) {
                    try {
                        ThemeHelper.instance.init(this)
                        val isDark = ThemeHelper.isDarkMode(this)
                        // The Lottie cache key is decoded from a pair chosen by the dark-mode
                        // check, so each mode can be cached under its own key.
                        val keyText = if (isDark) "" else ""
                        val keyMask = if (isDark) "" else ""
                        val cacheKey = StringLookup.decode(keyText, keyMask)
                        // The animation JSON is stored gzip-compressed in a raw resource and
                        // decompressed while Lottie parses it. Once the composition arrives,
                        // CompositionListener receives it together with playAnim.
                        val stream = GZIPInputStream(resources.openRawResource(R.raw.dev))
                        val startTask = LottieCompositionFactory.fromJsonInputStream(stream, cacheKey)
                        startTask.addListener(CompositionListener(anim, playAnim))
                        startTask.addFailureListener(ErrorLogger())
                    } catch (t: Throwable) {
                        t.printStackTrace()
                    }
                }

                if (next != null) {
                    next.setOnClickListener(
                        GuideNextClickListener(
                            currentStep,
                            this,
                            anim,
                            indicator,
                            guideTitle,
                            title,
                            next
                        )
                    )
                }

                // The swipe distance threshold is three times the system touch slop; with an 8 px
                // slop it is 24 px. The last flag tells the listener whether the first locale lays
                // out right-to-left.
                val config = ViewConfiguration.get(this)
                val detector = GestureDetector(
                    this,
                    SwipeGestureListener(
                        config.scaledTouchSlop * 3,
                        config.scaledMinimumFlingVelocity,
                        TextUtils.getLayoutDirectionFromLocale(resources.configuration.locales[0]) == 1,
                        currentStep,
                        this,
                        anim,
                        indicator,
                        guideTitle,
                        title,
                        next
                    )
                )
                // Gestures are read from touchBlocker, and each touch event is fed to the
                // GestureDetector.
                touchBlocker?.setOnTouchListener(TouchHandler(0, detector))
            }

            else -> {
                val appName = getString(R.string.app_name)
                val title = wrapHtmlText(getString(R.string.ww, appName))
                findViewById<AppCompatTextView?>(R.id.title)?.let {
                    FileExtensions.setHtmlText(it, applyLayoutDirection(title))
                }

                nextButton?.setOnClickListener(ActionClickListener(0, this))
            }
        }

        // Called here and in onCreate, with the result discarded.
        SettingsStore.getInstance(this)
    }

    /**
     * Step 0 and step 2 use fixed strings. Step 1 inserts a label chosen by pageIndex and the app
     * name, and pageIndex 0 or any value above 8 gives an empty label. Any step other than 0 or 1
     * gets the step 2 text.
     */
    fun getTipText(step: Int): String {
        return when (step) {
            0 -> getString(R.string.x9)
            1 -> {
                val pageLabel = when (pageIndex) {
                    1 -> StringLookup.decode("", "")
                    2, 3 -> StringLookup.decode("", "")
                    4, 5 -> StringLookup.decode("", "")
                    6, 7 -> StringLookup.decode("", "")
                    8 -> StringLookup.decode("", "")
                    else -> ""
                }
                getString(R.string.xb, pageLabel, getString(R.string.app_name))
            }

            else -> getString(R.string.x8, getString(R.string.lh))
        }
    }

    /**
     * Nothing is logged unless sourceExtra is set and DefaultAppHelper has a role name for
     * pageIndex. With entrySource 0, the event name is stage, level and role joined by
     * underscores. Otherwise sourceName must also be set, and it is appended after the type and
     * role.
     */
    fun logGuideEvent(stage: String) {
        if (sourceExtra.isEmpty()) {
            return
        }
        val roleName = DefaultAppHelper.getRoleName(pageIndex)
        if (roleName.isEmpty()) {
            return
        }
        if (entrySource == 0) {
            val levelName = when (guideType) {
                1 -> StringLookup.decode("", "")
                2 -> StringLookup.decode("", "")
                else -> StringLookup.decode("", "")
            }
            Analytics.logEvent("${stage}_${levelName}_$roleName")
            return
        }
        if (sourceName.isEmpty()) {
            return
        }
        val typeName = when (guideType) {
            3 -> StringLookup.decode("", "")
            4 -> StringLookup.decode("", "")
            6 -> StringLookup.decode("", "")
            else -> StringLookup.decode("", "")
        }
        Analytics.logEvent("${stage}_${typeName}_${roleName}_$sourceName")
    }

    /**
     * getLayoutDirectionFromLocale returns 1 for right-to-left locales. Only the first locale in
     * the configuration is checked.
     */
    fun applyLayoutDirection(s: String): String {
        return if (TextUtils.getLayoutDirectionFromLocale(resources.configuration.locales[0]) == 1) {
            "" + s
        } else {
            s
        }
    }

    /**
     * Every extra is read and guideType is derived before super.onCreate. Any getLayoutId,
     * initData or initViews call made during it therefore sees the chosen type instead of 0.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        entrySource = intent.getIntExtra(EXTRA_ENTRY_SOURCE, 0)
        intent.getIntExtra(EXTRA_REQUEST_CODE, -1)
        fromPrompt = intent.getBooleanExtra(EXTRA_FROM_PROMPT, false)
        pageIndex = intent.getIntExtra(EXTRA_PAGE_INDEX, 0)
        sourceName = intent.getStringExtra(EXTRA_SOURCE_NAME) ?: ""
        sourceExtra = intent.getStringExtra(EXTRA_SOURCE_EXTRA) ?: ""
        SettingsStore.getInstance(this)

        // A nonzero entry source picks 6 when fromPrompt is set, else 3, 4 or 5 by the first
        // matching DefaultAppHelper check. For example, entry 1, no prompt, first check false and
        // second true gives 4. With entry source 0, the result is 1, 2 or 0.
        guideType = when {
            entrySource != 0 -> {
                if (fromPrompt) 6
                else if (DefaultAppHelper.matchesFirstAppInfoGuide()) 3
                else if (DefaultAppHelper.matchesSecondAppInfoGuide()) 4
                else 5
            }

            DefaultAppHelper.matchesDirectGuide() -> 1
            DefaultAppHelper.matchesTwoStepGuide() || DefaultAppHelper.matchesAltTwoStepGuide() -> 2
            else -> 0
        }

        super.onCreate(savedInstanceState)

        // Skipped when restoring saved state, so a recreated activity does not log a second start
        // event.
        if (savedInstanceState == null) {
            logGuideEvent(
                if (entrySource == 0) {
                    StringLookup.decode("", "")
                } else {
                    StringLookup.decode("", "")
                },
            )
        }
        // Taken after setup. onPause compares against it to detect a pause within two seconds of
        // creation.
        createdAt = SystemClock.elapsedRealtime()
    }

    override fun finish() {
        // The flag makes the finish event log once even if finish is called more than once.
        if (!finishLogged) {
            finishLogged = true
            logGuideEvent(
                if (entrySource == 0) {
                    StringLookup.decode("", "")
                } else {
                    StringLookup.decode("", "")
                },
            )
        }
        super.finish()
    }

    override fun onStart() {
        super.onStart()
        pendingStart?.invoke()
    }

    override fun onStop() {
        super.onStop()
        // Only guide type 6 sets pendingStart. For it, stopping bumps the token, drops posted
        // callbacks and pauses the animation, and onStart resumes it through pendingStart.
        if (pendingStart != null) {
            animationToken += 1
            mainHandler.removeCallbacksAndMessages(null)
            findViewById<LottieAnimationView?>(R.id.lottie_guide)?.pauseAnimation()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pending posts may hold references to this activity and its views, so they are dropped
        // here.
        mainHandler.removeCallbacksAndMessages(null)
    }

    override fun onPause() {
        super.onPause()
        // Leaving because of finish is not treated as an early pause.
        if (isFinishing) return
        val elapsed = SystemClock.elapsedRealtime() - createdAt
        // If the activity is paused within 2000 ms of creation, it starts itself again with the
        // same extras. createdAt is reset to 0 so that the next pause measures time since boot,
        // which is normally far above 2000, and does not relaunch again.
        if (elapsed < 2000) {
            createdAt = 0L
            runCatching {
                val intent = Intent(this, DefaultReaderGuideActivity::class.java).apply {
                    putExtras(this@DefaultReaderGuideActivity.intent)
                    // The relaunch marks EXTRA_REOPEN false, so if it arrives through onNewIntent
                    // the views are not rebuilt.
                    putExtra(EXTRA_REOPEN, false)
                    addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
                }
                startActivity(intent)
            }
        }
    }

    /**
     * Only an intent carrying EXTRA_REOPEN true replaces the current intent and reruns initViews.
     * The extras and guideType already read in onCreate are kept.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        if (intent.getBooleanExtra(EXTRA_REOPEN, false)) {
            setIntent(intent)
            initViews()
        }
    }

    class Launcher {
        /**
         * Missing values fall back to these defaults: requestCode -1, entrySource 0, an empty
         * sourceName and an empty source. The start helper maps trusted to fromPrompt, type to
         * pageIndex, source to sourceName and pkg to the source extra.
         */
        fun ActionNewRoom(
            context: Context,
            entrySource: Int = 0,
            requestCode: Int = -1,
            fromPrompt: Boolean = false,
            pageIndex: Int,
            sourceName: String? = "",
            source: String = "",
        ) {
            val intent = Intent(context, DefaultReaderGuideActivity::class.java).apply {
                // FLAG_ACTIVITY_NEW_TASK lets a context that is not an Activity start this screen.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
                putExtra(EXTRA_REQUEST_CODE, requestCode)
                putExtra(EXTRA_FROM_PROMPT, fromPrompt)
                putExtra(EXTRA_PAGE_INDEX, pageIndex)
                putExtra(EXTRA_SOURCE_NAME, sourceName)
                putExtra(EXTRA_SOURCE_EXTRA, source)
                // Set true here, so an instance that receives this intent in onNewIntent rebuilds
                // its views.
                putExtra(EXTRA_REOPEN, true)
                // The keys are hidden strings, all one: the entry source, which picks the guide, is put last
                putExtra(EXTRA_ENTRY_SOURCE, entrySource)
            }
            context.startActivity(intent)
        }
    }

}
