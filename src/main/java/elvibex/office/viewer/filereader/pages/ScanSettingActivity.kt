/*
 * Builds a scan settings screen with two rows, a default filter and a crop mode. Each row shows
 * the saved choice as a hint and opens a dropdown list of options when tapped. initData runs a
 * process guard and two signature comparisons; a mismatch or any exception calls fail. initViews
 * creates one FilterController and one CropController, links their hint callbacks to the hint text
 * views, and seeds each hint from FilterPrefs or CropPrefs. Each row tap goes through
 * toggleOptionsPopup, which builds the controller's options, content view and PopupWindow on first
 * use and then shows or dismisses that popup on every call.
 */
package elvibex.office.viewer.filereader.pages

import elvibex.office.viewer.filereader.R
import elvibex.office.viewer.filereader.view.shadow.ShadowLayout
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import lib.common.base.activity.BaseActivity
import ext.onSingleClick
import guard.ProcessGuard
import security.signature.SignatureVerifier as IntegrityCheck
import kotlin.math.min
import listeners.DismissListener
import options.CropController
import options.CropDismissListener
import options.CropOptionListener
import options.CropPostRunnable
import options.FilterController
import options.FilterOptionListener
import options.OptionsAdapter
import prefs.CropPrefs
import prefs.FilterPrefs
import screen.ScreenHelper
import security.signature.SignatureVerifier as SignatureCheck
import strings.StringLookup as StringCodec

class ScanSettingActivity : BaseActivity() {
    /**
     * Every view field stays null until initViews looks it up; each later use goes through a safe
     * call, so a missing id leaves that row inert instead of crashing.
     */
    private var closeView: View? = null
    private var defaultFilterView: View? = null
    private var filterHintView: AppCompatTextView? = null
    private var filterGoView: AppCompatImageView? = null
    private var cropModeView: View? = null
    private var cropHintView: AppCompatTextView? = null
    private var cropGoView: AppCompatImageView? = null

    /**
     * The controllers keep the lazily built popup state (options, contentView, popupWindow)
     * between taps, so each popup is built at most once per activity instance.
     */
    private var filterController: FilterController? = null
    private var cropController: CropController? = null

    override fun getLayoutId(): Int = R.layout.activity_scan_setting

    override fun initData() {
        ProcessGuard.check(false, this)
        // Compares either a random-length prefix or the whole value with the expected bytes.
        try {
            // Takes characters 878 to 908 (31 characters) of the signature string. A shorter
            // string makes substring throw, and the catch below treats that as a failed check.
            val actual = SignatureCheck.signature(this).substring(878, 909).toByteArray()
            val expected = "".toByteArray()
            // The parity of the current time picks the branch: an even millisecond count takes the
            // partial comparison, an odd one the full contentEquals.
            if (System.currentTimeMillis() % 2 == 0L) {
                // The end index falls in [0, size/2), and the loop includes it. With 31 ASCII
                // bytes, size/2 is 15, so between 1 and 15 leading bytes are compared. If expected
                // is shorter than the checked range, indexing throws and the catch calls fail.
                val end = SignatureCheck.random.nextInt(0, actual.size / 2)
                for (index in 0..end) {
                    if (actual[index] != expected[index]) {
                        SignatureCheck.fail()
                    }
                }
            } else if (!expected.contentEquals(actual)) {
                SignatureCheck.fail()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            SignatureCheck.fail()
        }
        try {
            // This is the second check, on characters 1282 to 1312. It uses the same random-prefix
            // or full comparison, but each branch returns explicitly once it finishes.
            val actual = IntegrityCheck.signature(this).substring(1282, 1313).toByteArray()
            val expected = "".toByteArray()
            if (System.currentTimeMillis() % 2 == 0L) {
                val end = IntegrityCheck.random.nextInt(0, actual.size / 2)
                for (index in 0..end) {
                    if (actual[index] != expected[index]) {
                        IntegrityCheck.fail()
                    }
                }
                return
            }
            if (!expected.contentEquals(actual)) {
                IntegrityCheck.fail()
            }
            return
        } catch (e: Exception) {
            e.printStackTrace()
            IntegrityCheck.fail()
        }
    }

    override fun initViews() {
        // The controllers are created before the hint views are looked up. The initial hint text
        // below reads them through let, so with the opposite order both hints would start as null
        // text.
        filterController = FilterController(this).apply {
            onHintChanged = { hint ->
                filterHintView?.text = hint
            }
        }
        cropController = CropController(this).apply {
            onHintChanged = { hint ->
                cropHintView?.text = hint
            }
        }

        // The close icon only finishes the activity; nothing is saved here.
        closeView = findViewById<View>(R.id.iv_close)?.also {
            it.setOnClickListener { finish() }
        }

        defaultFilterView = findViewById(R.id.cl_default_filter)
        filterHintView = findViewById<AppCompatTextView>(R.id.tv_filter_hint)?.also {
            it.text = filterController?.let { controller ->
                FilterPrefs.getFilterName(controller.activity, FilterPrefs.getFilter(controller.activity))
            }
        }
        filterGoView = findViewById(R.id.iv_filter_go)
        // A tap on the whole row toggles the popup, but the arrow icon filterGoView is the
        // receiver, so it serves as the dropdown anchor and is passed to the visibility toggle.
        defaultFilterView?.onSingleClick(600L) {
            filterGoView?.toggleOptionsPopup(filterController)
        }

        cropModeView = findViewById(R.id.cl_crop_mode)
        cropHintView = findViewById<AppCompatTextView>(R.id.tv_crop_hint)?.also {
            it.text = cropController?.let { controller ->
                CropPrefs.getCropModeName(CropPrefs.getCropMode(controller.activity), controller.activity)
            }
        }
        cropGoView = findViewById(R.id.iv_crop_go)
        cropModeView?.onSingleClick(600L) {
            cropGoView?.toggleOptionsPopup(cropController)
        }
    }

    /**
     * The controller arrives as Any? and is dispatched on its runtime type; null or any other type
     * falls to the empty else branch and does nothing.
     */
    private inline fun AppCompatImageView.toggleOptionsPopup(
        controller: Any?
    ) {
        when (controller) {
            is FilterController -> {
                // A new VisibilityToggle for this icon is made on every call. It is invoked with
                // true after showing, with false after a manual dismiss, and is also handed to the
                // DismissListener.
                val toggle = VisibilityToggle(this)
                // Setup runs only while no popup exists, so the options, adapter and window are
                // never rebuilt after the first successful tap.
                if (controller.popupWindow == null) {
                    // Options are added only to an empty list, so building again cannot duplicate
                    // the ten entries.
                    if (controller.options.isEmpty()) {
                        controller.options.add(controller.createOption(StringCodec.decode("", "")))
                        controller.options.add(controller.createOption(StringCodec.decode("", "")))
                        controller.options.add(controller.createOption(StringCodec.decode("", "")))
                        controller.options.add(controller.createOption(StringCodec.decode("", "")))
                        controller.options.add(controller.createOption(StringCodec.decode("", "")))
                        controller.options.add(controller.createOption(StringCodec.decode("", "")))
                        controller.options.add(controller.createOption(StringCodec.decode("", "")))
                        controller.options.add(controller.createOption(StringCodec.decode("", "")))
                        controller.options.add(controller.createOption(StringCodec.decode("", "")))
                        controller.options.add(controller.createOption(StringCodec.decode("", "")))
                    }
                    if (controller.contentView == null) {
                        // The layout is inflated without a parent, and as? leaves contentView null
                        // if the root is not a ViewGroup.
                        controller.contentView = LayoutInflater.from(controller.activity).inflate(R.layout.layout_setting_options, null as ViewGroup?, false) as? ViewGroup
                        controller.contentView?.findViewById<RecyclerView>(R.id.optionsRv)?.let {
                            it.adapter = OptionsAdapter(controller.activity).apply {
                                setData(controller.options)
                                listener = FilterOptionListener(this, controller)
                            }
                        }
                    }
                    if (controller.popupWindow == null) {
                        val activity = controller.activity
                        // Width -2 is WRAP_CONTENT. Height is the smaller of 70% of the screen
                        // height and the cm_dp_480 dimension: a 2000 px screen gives 1400, which a
                        // 1260 px dimension would cap to 1260.
                        controller.popupWindow = PopupWindow(
                            controller.contentView, -2,
                            min((activity.resources.displayMetrics.heightPixels * 7f / 10f), activity.resources.getDimensionPixelSize(R.dimen.cm_dp_480).toFloat()).toInt(),
                            true
                        ).apply {
                            // The background and isOutsideTouchable together let a touch outside
                            // the popup dismiss it.
                            setBackgroundDrawable(ContextCompat.getDrawable(activity, R.color.final_translate_color))
                            isOutsideTouchable = true
                        }
                    }
                }
                // A second tap while the popup is visible closes it and reports false to the
                // toggle.
                if (controller.popupWindow?.isShowing == true) {
                    controller.popupWindow?.dismiss()
                    toggle.invoke(false)
                } else {
                    controller.popupWindow?.setOnDismissListener(DismissListener(toggle, 1))
                    ScreenHelper.instance.prepare(controller.activity)
                    val dpTopBarHeight = controller.activity.resources.getDimensionPixelSize(R.dimen.cm_dp_8)
                    // In full screen the popup sits directly below the anchor. Otherwise it is
                    // raised by the cm_dp_8 size, so 24 px gives a yOffset of -24.
                    val yOffset = -(if (ScreenHelper.isFullScreen(controller.activity)) 0 else dpTopBarHeight)
                    // When offsetHorizontally is set, the popup shifts left by the cm_dp_34 size;
                    // otherwise it stays aligned with the anchor's left edge.
                    val xOffset = if (controller.offsetHorizontally) -controller.activity.resources.getDimensionPixelSize(R.dimen.cm_dp_34) else 0
                    controller.popupWindow?.showAsDropDown(this, xOffset, yOffset)
                    toggle.invoke(true)
                }
            }
            is CropController -> {
                val toggle = CropToggle(this)
                if (controller.popupWindow == null) {
                    // The crop list always holds three options, created from the mode indexes 0, 1
                    // and 2.
                    if (controller.options.isEmpty()) {
                        controller.options.add(controller.createOption(0))
                        controller.options.add(controller.createOption(1))
                        controller.options.add(controller.createOption(2))
                    }
                    if (controller.contentView == null) {
                        controller.contentView = LayoutInflater.from(controller.activity).inflate(R.layout.layout_setting_options, null as ViewGroup?, false) as? ViewGroup
                        // Unlike the filter branch, the RecyclerView is kept on the controller as
                        // well as receiving the adapter.
                        controller.recyclerView = controller.contentView?.findViewById(R.id.optionsRv)
                        controller.contentView?.findViewById<ShadowLayout>(R.id.shadowLayout)
                        controller.recyclerView?.let {
                            it.adapter = OptionsAdapter(controller.activity).apply {
                                setData(controller.options)
                                listener = CropOptionListener(controller, this)
                            }
                        }
                    }
                    if (controller.popupWindow == null) {
                        // Both dimensions wrap their content, so the three-item list sets the
                        // popup size with no height cap.
                        controller.popupWindow = PopupWindow(
                            controller.contentView, -2, -2, true
                        ).apply {
                            setBackgroundDrawable(ContextCompat.getDrawable(controller.activity, R.color.final_translate_color))
                            isOutsideTouchable = true
                        }
                    }
                }
                if (controller.popupWindow?.isShowing == true) {
                    controller.popupWindow?.dismiss()
                    toggle.invoke(false)
                } else {
                    controller.popupWindow?.setOnDismissListener(CropDismissListener(toggle))
                    ScreenHelper.instance.prepare(controller.activity)
                    val dpTopBarHeight = controller.activity.resources.getDimensionPixelSize(R.dimen.cm_dp_8)
                    val yOffset = -(if (ScreenHelper.isFullScreen(controller.activity)) 0 else dpTopBarHeight)
                    val xOffset = if (controller.offsetHorizontally) -controller.activity.resources.getDimensionPixelSize(R.dimen.cm_dp_34) else 0
                    // The popup is shown later through a posted CropPostRunnable carrying the
                    // offsets. As a result toggle.invoke(true) on the next line runs before the
                    // popup is actually on screen.
                    post(CropPostRunnable(controller, this, xOffset, yOffset))
                    toggle.invoke(true)
                }
            }
            else -> {}
        }
    }

    companion object {
        const val DEFAULT_INDEX = 0
    }
}
