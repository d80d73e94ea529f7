/*
 * Shows a centered dialog that asks for a file name, prefilled from getDefaultName, and passes the
 * trimmed name to nameListener only when checkFunction finds no file with that name. show calls
 * super.show, which runs onCreate and sets the layout on the first showing, and then calls
 * initView, which looks up the views and wires the listeners, so the view fields stay null until
 * show has run. The keyboard action and the OK button take the same path. An empty name hides the
 * warning, a taken name shows it and shakes the field, and a free name is reported with a flag
 * saying whether it differs from the default. dismiss hides the soft keyboard and drops the
 * animator before closing.
 */
package elvibex.office.viewer.filereader.convert.dialog

import elvibex.office.viewer.filereader.R
import strings.StringLookup as StringDecoder
import elvibex.office.viewer.filereader.utils.AnimatorUtils
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import click.ClickUtils
import common.KeyboardUtils
import storage.StoragePaths
import java.io.File

class EnterFileNameDialog(context: Context, val nameListener: NameEnteredListener) : Dialog(context, R.style.IPCenterDialog) {
    var nameEditText: AppCompatEditText? = null
    var clearButton: ImageView? = null
    var wrongLayout: LinearLayout? = null
    var wrongTextView: TextView? = null
    var errorAnimator: ObjectAnimator? = null
    val canCancel = true
    val cancelOnTouchOutside = true
    /**
     * Must be assigned before show, because initView reads it on every showing to fill the field,
     * its hint and defaultName.
     */
    var getDefaultName: () -> String =  { "" }
    // true when a file with this name already exists in the output folder
    val checkFunction: (String) -> Boolean = { name->
        val fileName = name + StringDecoder.decode("", "")
        val folder = StringDecoder.decode("", "")
        if (TextUtils.isEmpty(folder)) {
            // With no decoded folder, the name and its decoded suffix are appended straight to the
            // storage root, with no separator added here.
            File(StoragePaths.getStorageRoot() + fileName).exists()
        } else {
            // Otherwise the folder sits between the root and the file name, joined by
            // File.separator, and File.exists decides the result.
            File(StoragePaths.getStorageRoot() + folder + File.separator + fileName).exists()
        }
    }
    /**
     * Holds the value getDefaultName returned at the last initView, and submissions compare
     * against it to set isModified.
     */
    var defaultName = ""

    fun interface NameEnteredListener {
        /**
         * isModified compares the trimmed text, so a default of "Report" and an entry of " Report
         * " gives false.
         */
        fun onNameEntered(newName: String, isModified: Boolean)
    }

    @SuppressLint("ClickableViewAccessibility")
    fun initView() {
        nameEditText = findViewById(R.id.dia_enter_file_name_et)
        wrongLayout = findViewById(R.id.wrong_ll)
        wrongTextView = findViewById(R.id.wrong_tv)
        // The warning starts hidden on each showing and appears only when a taken name is
        // submitted.
        wrongLayout?.visibility = View.GONE


        nameEditText?.apply {
            isFocusableInTouchMode = true
            isFocusable = true
            transformationMethod = HideReturnsTransformationMethod.getInstance()
            // The length filter caps the text at 80 characters, and input beyond that is dropped.
            filters = arrayOf(
                InputFilter { source, start, end, dest, dstart, dend -> source },
                InputFilter.LengthFilter(80)
            )
            defaultName = getDefaultName()
            setText(defaultName)
            // Places the cursor after the prefilled text so typing appends to it.
            setSelection(defaultName.length)
            hint = defaultName
            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    charSequence: CharSequence,
                    i: Int,
                    i2: Int,
                    i3: Int
                ) {
                }

                override fun onTextChanged(
                    charSequence: CharSequence,
                    i: Int,
                    i2: Int,
                    i3: Int
                ) {
                }

                override fun afterTextChanged(editable: Editable) {
                    clearButton?.visibility =
                        (if (TextUtils.isEmpty(editable)) View.INVISIBLE else View.VISIBLE)
                }
            })

            // Counts quick taps. A tap more than 300 ms after the first tap of a run starts a new
            // run, and the second and third taps inside that window each select all the text.
            // After the third tap the counter goes to -1, so the next tap starts over. For
            // example, taps at 0, 150 and 250 ms select all at 150 and 250, and a tap at 280 ms
            // starts a fresh run. Returning false lets the field still handle the touch.
            setOnTouchListener(object : View.OnTouchListener {
                var firstClick: Int = -1
                var firstTouchTime: Long = 0

                override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                    when (event?.action) {
                        MotionEvent.ACTION_UP -> {
                            if (!this@EnterFileNameDialog.cancelOnTouchOutside) return false
                            var time = System.currentTimeMillis()
                            if (time - firstTouchTime < 300 && this.firstClick > -1) {
                                this@EnterFileNameDialog.nameEditText?.selectAll()
                                this.firstClick++
                                if (this.firstClick > 2) {
                                    this.firstClick = -1
                                }
                            } else {
                                firstTouchTime = time
                                this.firstClick = 1
                            }
                        }
                    }
                    return false
                }
            })

            setOnEditorActionListener(object : TextView.OnEditorActionListener {
                override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
                    // Only the editor action with id 4 submits the name, and every path returns
                    // false so the system's default handling still runs.
                    if (actionId == 4) {
                        var string: String = nameEditText?.text.toString().trim()
                        if (!TextUtils.isEmpty(string)) {
                            // A free name is reported and the dialog closes, while a taken name
                            // keeps it open with the warning and the shake.
                            if (!checkFunction(string)) {
                                nameListener.onNameEntered(string, string != defaultName)
                                dismiss()
                            } else {
                                wrongLayout?.visibility = View.VISIBLE
                                wrongTextView?.text = (context.getString(R.string.str005b))
                                playErrorAnimation()
                            }
                        } else {
                            // An empty name only hides any earlier warning here, with no shake,
                            // unlike the OK button.
                            wrongLayout?.visibility = View.GONE
                        }
                    }
                    return false
                }
            })
        }
        var rename_cancel: TextView = findViewById(R.id.dia_enter_file_name_cancel)
        var rename_ok: TextView = findViewById(R.id.dia_enter_file_name_ok)
        clearButton = findViewById<ImageView>(R.id.dia_clear_content)
        // Made visible unconditionally after setText, so it shows even for an empty default until
        // the first text change hides it.
        clearButton?.visibility = View.VISIBLE
        clearButton?.setOnClickListener { this@EnterFileNameDialog.nameEditText?.text?.clear() }
        // Both buttons go through ClickUtils with a 600 ms throttle window.
        ClickUtils.setThrottledClickListener(rename_cancel, 600L) { dismiss() }
        ClickUtils.setThrottledClickListener(rename_ok, 600L) {
            var string: String =
                nameEditText?.text.toString().trim()
            if (!TextUtils.isEmpty(string)) {
                if (!checkFunction(string)) {
                    nameListener.onNameEntered(string, string != defaultName)
                    dismiss()
                    // Returning here skips the shake below, so on OK the shake plays for both
                    // empty and taken names.
                    return@setThrottledClickListener Unit
                } else {
                    wrongLayout?.visibility = View.VISIBLE
                    wrongTextView?.text = (context.getString(R.string.str005b))
                }
            } else {
                wrongLayout?.visibility = View.GONE
            }
            playErrorAnimation()
        }
    }

    /**
     * Builds the shake animator for nameEditText on first use and reuses it afterwards; dismiss
     * cancels and clears it, so the next showing builds a new one.
     */
    fun playErrorAnimation() {
        if (this.errorAnimator != null) {
            this.errorAnimator?.start()
        } else {
            this.errorAnimator = AnimatorUtils.createErrorAnimator(nameEditText)
            this.errorAnimator?.target
            this.errorAnimator?.start()
        }
    }

    override fun dismiss() {
        try {
            // The service name comes from StringDecoder, and if the result is not an
            // InputMethodManager the safe cast gives null and the keyboard step is skipped.
            var inputManager: InputMethodManager? =
                nameEditText?.context?.getSystemService(StringDecoder.decode(
                    "",
                    ""
                )) as? InputMethodManager
            if (inputManager?.isActive == true) {
                inputManager?.hideSoftInputFromWindow(nameEditText?.applicationWindowToken, 0)
            }
            if (this.errorAnimator != null) {
                this.errorAnimator?.cancel()
                this.errorAnimator = null
            }
        } catch (e: Throwable) {
            // Failures in this cleanup are printed and swallowed so that super.dismiss below still
            // runs.
            e.printStackTrace()
        }
        try {
            // Errors from the platform dismissal are printed rather than thrown to the caller.
            super.dismiss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ip_dialog_enter_file_name)
        // Both flags are true, so back and outside taps close the dialog without reporting a name.
        setCancelable(canCancel)
        setCanceledOnTouchOutside(cancelOnTouchOutside)
        window?.apply {
            setGravity(Gravity.CENTER)
            // The width is stretched to match the parent and the height wraps the content, and the
            // edited params are assigned back so the window applies them.
            var attributes: WindowManager.LayoutParams = attributes
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT
            attributes.height = WindowManager.LayoutParams.WRAP_CONTENT
            this.attributes = attributes
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // When the dialog loses focus while still showing, the keyboard is hidden, and any failure
        // is ignored.
        if (isShowing && !hasFocus) {
            try {
                var v: AppCompatEditText? = nameEditText
                if (v != null) {
                    KeyboardUtils.hideKeyboard(v)
                }
            } catch (e: Exception) {
            }
        }

    }

    override fun show() {
        try {
            super.show()
            // Runs after super.show because findViewById needs the content view set in onCreate,
            // and it runs again on every show, re-reading the default name and resetting the text.
            initView()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
