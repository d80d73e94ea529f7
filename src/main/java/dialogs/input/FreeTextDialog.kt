/*
 * A full-screen dialog that collects the text of a free-text PDF annotation, with a portrait input
 * and a landscape input kept in step by bindTextSync. onCreate sets up the window, finds the
 * views, places the header and wires the buttons, and onStart and show then pick the input for the
 * current orientation and raise the keyboard. Every way out ends in saveText: a forced call
 * reports a cancel through the callback, while a confirm either deletes an emptied existing
 * annotation or hands the text, with the stored color and size, to the host PdfEditActivity. The
 * committed flag, shared by saveText, show and dismiss, stops a dismiss from running saveText a
 * second time.
 */
package dialogs.input

import elvibex.office.viewer.filereader.R
import elvibex.office.viewer.filereader.base.ProApplication
import elvibex.office.viewer.filereader.viewer.pdf.PdfEditActivity
import android.animation.ValueAnimator
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import b9.TextStyleConfig
import f9.EditTextHelper
import prefs.PreferenceStore
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import kotlin.jvm.internal.Ref
import pdfedit.PdfEditCallback
import reader.ReaderHost
import elvibex.office.viewer.filereader.data.AppPrefs
import strings.StringLookup
import app.editlog.Analytics
import app.editlog.EditModeTracker
import app.editlog.SystemBarUtils

/**
 * annotationId and initialText must be set before the first show, because onCreate reads
 * initialText only once, to prefill both inputs.
 */
class FreeTextDialog(
    val activity: Activity,
    val callback: PdfEditCallback
) : Dialog(activity, R.style.InputDialogTheme) {

    var editText: AppCompatEditText? = null
    var hintView: TextView? = null
    var closeButton: ImageView? = null
    var clearButton: ImageView? = null
    var rootLayout: ConstraintLayout? = null
    var headerImage: AppCompatImageView? = null
    var scrollView: ScrollView? = null
    var bottomBar: ConstraintLayout? = null
    var landscapeEditText: AppCompatEditText? = null
    var frameLayout: FrameLayout? = null
    var landscapeHint: AppCompatTextView? = null
    var confirmButton: AppCompatImageView? = null
    /**
     * Used only below API 35, and removed from the root layout's view tree observer in dismiss.
     */
    var layoutListener: KeyboardLayoutListener? = null
    var animator: ValueAnimator? = null
    var state: Int = 0
    /**
     * Set by saveText before it dismisses, and cleared by show. While it is false, dismiss treats
     * the close as a cancel.
     */
    var committed: Boolean = false

    /**
     * A negative value marks a new annotation. Zero or more names an existing one, which lets a
     * confirmed empty text delete it and makes the commit path select the text tool.
     */
    var annotationId: Long = -1L
    /**
     * When this is empty, onCreate shows the hint string instead of prefilling the inputs.
     */
    var initialText: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window?.let { win ->
            win.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            // The window shrinks when the keyboard is up, so the bottom bar and inputs stay above
            // it.
            win.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
            win.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                win.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
                win.addFlags(Int.Companion.MIN_VALUE)
            } else {
                win.addFlags(-2013265920)
            }
            win.statusBarColor = win.context.getColor(R.color.unibg)
            win.navigationBarColor = win.context.getColor(R.color.colorSurface2)
            // The content is drawn under the system bars, so the header's top margin is set
            // further down.
            win.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            val dialogWindow = window
            if (dialogWindow != null) {
                if (SystemBarUtils.IS_API_35) {
                    SystemBarUtils.setNavigationBarColor(
                        dialogWindow, win.context.getColor(R.color.colorSurface2), true,
                        InsetsAnimationCallback(this)
                    )
                    SystemBarUtils.setStatusBarColorCompat(
                        dialogWindow, win.context.getColor(R.color.unibg), true
                    )
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                    ViewCompat.getWindowInsetsController(dialogWindow.decorView)?.isAppearanceLightStatusBars = false
                }
            }
        }
        setContentView(R.layout.layout_dialog_text)
        setCancelable(true)
        // Back still cancels the dialog, which runs the overridden dismiss and so reports a cancel
        // through the callback.
        setCanceledOnTouchOutside(false)
        scrollView = findViewById<ScrollView>(R.id.root_layout_text)
        rootLayout = findViewById<ConstraintLayout>(R.id.root_layout)
        editText = findViewById<AppCompatEditText>(R.id.edittext_text)
        hintView = findViewById<TextView>(R.id.edittext_text_hint)
        closeButton = findViewById<ImageView>(R.id.img_text_close)
        clearButton = findViewById<ImageView>(R.id.img_text_clear)
        headerImage = findViewById<AppCompatImageView>(R.id.img_text_title)
        bottomBar = findViewById<ConstraintLayout>(R.id.cl_text_bottom)
        landscapeEditText = findViewById<AppCompatEditText>(R.id.et_landscape)
        frameLayout = findViewById<FrameLayout>(R.id.fl_bg)
        landscapeHint = findViewById<AppCompatTextView>(R.id.tv_hint_landscape)
        confirmButton = findViewById<AppCompatImageView>(R.id.iv_confirm)
        // Centers the header icon in the margin, for example (32 − 24) / 2 = 4 px if the two
        // dimensions were 32 px and 24 px.
        val topDimension = (activity.resources.getDimensionPixelSize(R.dimen.unimargin2x) - activity.resources.getDimensionPixelSize(R.dimen.nav_icon_size)) / 2
        // Below API 35, keyboard handling comes from KeyboardLayoutListener. On API 35 it comes
        // from the InsetsAnimationCallback passed to SystemBarUtils above.
        if (!SystemBarUtils.IS_API_35) {
            // Starts at 0, so the first keyboard opening is always seen as a new opening.
            val lastInset = Ref.IntRef()
            rootLayout?.let { layout ->
                layoutListener = KeyboardLayoutListener(this, layout, lastInset)
                layout.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
            }
            headerImage?.let { image ->
                val layoutParams = image.layoutParams
                (layoutParams as ConstraintLayout.LayoutParams).topMargin = topDimension
                image.layoutParams = layoutParams
            }
        } else {
            // The header is pushed below the activity's status bar inset
            activity.window?.let { win ->
                val decorView = win.decorView
                val insetsHolder = ViewCompat.getRootWindowInsets(decorView)
                val bars = insetsHolder?.getInsets(WindowInsetsCompat.Type.statusBars())
                // With a 4 px topDimension and a 63 px status bar inset, the margin becomes 67 px.
                // When the insets are not yet available, the margin falls back to topDimension
                // alone.
                val marginTop = topDimension + (bars?.top ?: 0)
                headerImage?.let { image ->
                    val layoutParams = image.layoutParams
                    (layoutParams as ConstraintLayout.LayoutParams).topMargin = marginTop
                    image.layoutParams = layoutParams
                }
            }
        }
        // Close never saves: saveText(true) only marks the dialog committed and calls onCancel.
        closeButton?.setOnClickListener {
            saveText(true)
            dismiss()
        }
        // Confirm either commits the text or, when the text is blank, deletes the existing
        // annotation or cancels.
        confirmButton?.setOnClickListener {
            saveText(false)
            dismiss()
        }
        // Clears both inputs at once. The landscape hint view also acts as the clear control.
        val clearClickListener = View.OnClickListener { view: View? ->
            editText?.text?.clear()
            landscapeEditText?.text?.clear()
        }
        clearButton?.setOnClickListener(clearClickListener)
        landscapeHint?.setOnClickListener(clearClickListener)
        // Tapping the header toggles the keyboard for the portrait input.
        headerImage?.setOnClickListener { view: View? ->
            val inputManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            if (editText?.isFocused == true) {
                inputManager.hideSoftInputFromWindow(editText?.windowToken, 0)
            } else {
                editText?.requestFocus()
                inputManager.showSoftInput(editText, 0)
            }
        }
        // Each input mirrors into the other, so saveText can always read editText even when the
        // landscape input was used.
        editText?.let { bindTextSync(it, this, landscapeEditText) }
        landscapeEditText?.let { bindTextSync(it, this, editText) }
        // Setting the portrait text already syncs it into the landscape input. The second setText
        // is still needed so that input gets its own cursor placed at the end.
        if (initialText.isNotEmpty()) {
            editText?.let { et ->
                et.setText(initialText)
                et.setSelection(et.length())
                hintView?.post { updateHintView() }
            }
            landscapeEditText?.let { et ->
                et.setText(initialText)
                et.setSelection(et.length())
                hintView?.post { updateHintView() }
            }
        } else {
            hintView?.text = context.getString(R.string.freetext_hint)
        }
    }

    override fun onStart() {
        super.onStart()
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        applyOrientationLayout()
    }

    fun applyOrientationLayout() {
        // A host that implements ReaderHost decides the orientation itself. Any other host falls
        // back to the resource configuration.
        val isLandscape = if (activity is ReaderHost) {
            activity.isLandscape()
        } else {
            activity.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
        }
        val currentEditText: AppCompatEditText?
        if (isLandscape) {
            landscapeEditText?.visibility = View.VISIBLE
            frameLayout?.visibility = View.VISIBLE
            editText?.visibility = View.GONE
            currentEditText = landscapeEditText
            landscapeHint?.visibility = View.VISIBLE
            confirmButton?.visibility = View.VISIBLE
            bottomBar?.visibility = View.GONE
            scrollView?.visibility = View.GONE
        } else {
            landscapeEditText?.visibility = View.GONE
            frameLayout?.visibility = View.GONE
            editText?.visibility = View.VISIBLE
            currentEditText = editText
            landscapeHint?.visibility = View.GONE
            confirmButton?.visibility = View.VISIBLE
            bottomBar?.visibility = View.VISIBLE
            scrollView?.visibility = View.VISIBLE
            // Posted so the refresh runs after layout, when the hint's lineCount reflects the new
            // visibility.
            hintView?.post { updateHintView() }
        }
        currentEditText?.let { et ->
            try {
                // Focus and the keyboard request are posted so they run after the visibility
                // changes above have been laid out.
                et.post {
                    et.requestFocus()
                    val inputManager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    inputManager.showSoftInput(et, 0)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        if (!isLandscape && currentEditText != null) {
            EditTextHelper.applyPortraitMode(currentEditText)
        }
        // Puts the cursor at the end of the existing text, for example at 5 for "Hello".
        currentEditText?.let { et -> et.setSelection(et.text?.length ?: 0) }
    }

    /**
     * Mirrors the portrait input into the hint view, showing the hint string when the text is
     * empty or only whitespace. It then aligns the view by how many lines it wrapped to.
     */
    fun updateHintView() {
        hintView?.let { tv ->
            val text = editText?.text?.toString() ?: ""
            tv.text = if (text.trim().isEmpty()) {
                tv.context.getString(R.string.freetext_hint)
            } else {
                text
            }
            // lineCount comes from the last layout pass, which is why callers post this method. A
            // single line is centered, while two or more lines are start-aligned.
            tv.gravity = if (tv.lineCount > 1) Gravity.START else Gravity.CENTER_HORIZONTAL
            tv.textAlignment = if (tv.lineCount > 1) View.TEXT_ALIGNMENT_TEXT_START else View.TEXT_ALIGNMENT_CENTER
            // With more than one line, the raw input replaces the text set above, even when that
            // input is only whitespace.
            if (tv.lineCount > 1) {
                tv.text = text
            }
            closeButton?.setImageResource(R.drawable.ic_nav_close)
        }
        // Scrolls to the bottom so the newest line stays visible as the text grows.
        hintView?.post { scrollView?.fullScroll(View.FOCUS_DOWN) }
    }

    /**
     * force = true always ends as a cancel without saving. With force = false, blank text deletes
     * an existing annotation or cancels a new one, and non-blank text is added through the host's
     * textPageView.
     */
    fun saveText(force: Boolean) {
        val text = editText?.text?.toString() ?: ""
        val trimmed = text.trim()
        val isExistingAnnotation = annotationId >= 0L

        if (trimmed.isEmpty() || force) {
            if (isExistingAnnotation && !force) {
                // An existing annotation whose text was emptied gets removed
                committed = true
                // committed is set before this dismiss, so the overridden dismiss does not call
                // saveText again.
                dismiss()
                val id = annotationId
                Analytics.logEvent("core_funnel", StringLookup.decode("", ""))
                val pdfActivity = callback.host as PdfEditActivity
                pdfActivity.editToolbar?.visibility = View.VISIBLE
                val core = pdfActivity.pdfCore
                if (core != null) {
                    val pageView = core.getCurEditPDFPageView()
                    val freeTextView = pageView?.getFreeTextAnnotationView()
                    // The edit state becomes 256 when the page's free-text view reports saved
                    // text, and 16 otherwise.
                    if (freeTextView != null && freeTextView.getIsSaveText()) {
                        pdfActivity.setEditState(256)
                    } else {
                        pdfActivity.setEditState(16)
                    }
                    // The id is captured before dismissing and is used to remove the annotation
                    // from the current page view.
                    pageView?.deleteAnnotation(id)
                }
            } else {
                committed = true
                // A forced call comes from close or from dismiss itself, and both already handle
                // the dismiss.
                if (!force) {
                    dismiss()
                }
                callback.onCancel()
            }
            return
        }

        val id = annotationId
        committed = true
        dismiss()

        val pdfActivity = callback.host as PdfEditActivity
        pdfActivity.editToolbar?.visibility = View.VISIBLE
        // When the host is finishing, none of the host updates run and the text is not added.
        if (!pdfActivity.isFinishing) {
            val core = pdfActivity.pdfCore
            if (core != null) {
                core.getCurEditPDFPageView()?.let { pageView ->
                    pdfActivity.textPageView?.let { annotView ->
                        if (pageView.getPage() != annotView.getPage()) {
                            pageView.getFreeTextAnnotationView()?.setShowBox(false)
                        }
                    }
                }
            }
            // Makes the text's page view the core's current edit page before the style and state
            // updates that read it.
            pdfActivity.pdfCore?.updateCurEditPDFPageView(pdfActivity.textPageView)
            // The action button is shown once, disabled, and the edit mode is set to 2 at the same
            // time.
            if (pdfActivity.actionButton != null && pdfActivity.actionButton?.visibility != View.VISIBLE) {
                EditModeTracker.setMode(2)
                pdfActivity.actionButton?.visibility = View.VISIBLE
                pdfActivity.actionButton?.isEnabled = false
            }
            // The color and size come from the stored text style and are used both for the style
            // panel and for the new text.
            val edit = TextStyleConfig.get(pdfActivity).textColor
            val annotation = TextStyleConfig.get(pdfActivity).textSize
            pdfActivity.textOptionsLayout?.visibility = View.VISIBLE
            if (pdfActivity.textToolItem != null) {
                pdfActivity.selectedColorIndex = pdfActivity.textStylePanel?.getColorIndex(edit) ?: 0
                pdfActivity.textStylePanel?.selectColor(edit, false)
                pdfActivity.textStylePanel?.setTextSize(annotation)
                pdfActivity.textOptionsBar?.visibility = View.VISIBLE
                pdfActivity.toggleMenu(false, pdfActivity.menuLayout)
                // Only an existing annotation selects the text tool item.
                if (id >= 0L) {
                    pdfActivity.selectToolItem(pdfActivity.textToolItem, true)
                }
            }
            TextStyleConfig.get(pdfActivity).textColor = edit
            PdfEditActivity.refreshToolbar(pdfActivity)
            val core2 = pdfActivity.pdfCore
            if (core2 != null) {
                val pageView = core2.getCurEditPDFPageView()
                if (pageView != null) {
                    val freeTextView = pageView.getFreeTextAnnotationView()
                    if (freeTextView != null && freeTextView.getIsSaveText()) {
                        pdfActivity.setEditState(256)
                    } else {
                        pdfActivity.setEditState(16)
                    }
                } else {
                    pdfActivity.setEditState(16)
                }
            }
            // Passes annotationId unchanged, so a new annotation is added with −1.
            pdfActivity.textPageView?.addFreeText(text, edit, annotation, null, id)
        }
    }

    override fun show() {
        // Reset so a reopened dialog can commit again.
        committed = false
        super.show()
        // On the first show this runs after onStart has already applied the layout, so the focus
        // and keyboard requests are made twice.
        applyOrientationLayout()
        val settings = AppPrefs.getInstance(context)
        // Records in the preferences that the free-text dialog has been shown.
        PreferenceStore.putBoolean(
            PreferenceStore.get(settings.preferenceName),
            AppPrefs.KEY_FREE_TEXT_DIALOG_SHOWN,
            true
        )
        val app = ProApplication.getInstance()
        app?.dialogState?.postValue(1)
    }

    /** The keyboard on the text (app/callback/DelayedActionRunnable 11). */
    fun showInput() {
        // Does nothing before onCreate has found the portrait input.
        val input = editText ?: return
        input.requestFocus()
        (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).showSoftInput(input, 0)
    }

    override fun dismiss() {
        // Any dismiss without a prior commit is treated as a cancel, and the insets listener is
        // cleared only then.
        if (!committed) {
            saveText(true)
            SystemBarUtils.clearInsetsListener(this.window)
        }
        animator?.cancel()
        rootLayout?.let { layout ->
            layoutListener?.let {
                // Removing the listener is skipped when the observer is no longer alive.
                if (layout.viewTreeObserver.isAlive) {
                    layout.viewTreeObserver.removeOnGlobalLayoutListener(it)
                }
            }
        }
        layoutListener = null
        super.dismiss()
    }

    companion object {
        /**
         * Called once for each direction in onCreate, giving each input a watcher that pushes its
         * text into the other and updates the dialog's clear controls and hint.
         */
        fun bindTextSync(
            source: AppCompatEditText,
            dialog: FreeTextDialog,
            target: AppCompatEditText?
        ) {
            source.imeOptions = source.imeOptions or 301989888
            source.inputType = source.inputType or 524288
            // Replaces any filters from the layout with one limit of 500 characters.
            source.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(500))
            // Keeps the portrait and landscape inputs showing the same text
            source.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable?) {
                    target?.let { targetView: AppCompatEditText ->
                        if (s != null && targetView.text?.toString() != s.toString()) {
                            targetView.setText(s)
                        }
                    }
                    // The clear button and landscape hint are shown only while there is text, and
                    // turn INVISIBLE, not GONE, when it is empty.
                    if (s != null && s.length != 0) {
                        dialog.clearButton?.visibility = View.VISIBLE
                        dialog.landscapeHint?.visibility = View.VISIBLE
                    } else {
                        dialog.clearButton?.visibility = View.INVISIBLE
                        dialog.landscapeHint?.visibility = View.INVISIBLE
                    }
                    dialog.hintView?.post { dialog.updateHintView() }
                }
            })
        }
    }
}
