/*
 * Collects a document password in a dialog fragment and hands each outcome to a Listener. The
 * caller sets listener and restoreVisibility before bindViews runs, because bindViews copies
 * restoreVisibility into isCancelable. A rejected password is reported back by calling markError.
 * It shows the error layout, unmasks the field, asks for the keyboard and counts failures. From
 * the second failure on, a hidden view appears that routes to onNegative, and typing hides the
 * error layout again.
 */
package dialogs.input

import elvibex.office.viewer.filereader.R

import android.animation.ObjectAnimator
import android.content.Context
import android.content.DialogInterface
import android.content.res.Configuration
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.text.style.UnderlineSpan
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.widget.addTextChangedListener
import androidx.fragment.app.FragmentActivity
import app.editlog.Analytics
import app.editlog.FitHeightLayoutListener
import app.base.ActionDialogFragment
import strings.StringLookup

class PasswordDialog : ActionDialogFragment() {

    var passwordInput: AppCompatEditText? = null
    var toggleIcon: AppCompatImageView? = null
    @JvmField var inputLayout: View? = null
    var hiddenView: View? = null

    @JvmField var passwordVisible = false
    var shakeAnimator: ObjectAnimator? = null
    var listener: Listener? = null

    override fun getLayoutResId(): Int = R.layout.dialog_enter_password

    /**
     * Copied into isCancelable in bindViews; the default false makes the dialog non-cancelable.
     */
    var restoreVisibility = false

    /**
     * Counts markError calls over the dialog's life; it is never reset here, so once it reaches 2
     * the hidden view stays shown.
     */
    var errorCount = 0

    var handled = false

    override fun bindViews(view: View, hostActivity: FragmentActivity) {
        isCancelable = restoreVisibility

        passwordInput = view.findViewById(R.id.et_password)
        passwordInput?.hint = " ${hostActivity.getString(R.string.pw_hint)}"

        toggleIcon = view.findViewById(R.id.iv_action)
        inputLayout = view.findViewById(R.id.fl_input)

        // Any edit hides the error layout that markError showed, so the error goes away as soon as
        // the user starts correcting.
        passwordInput?.addTextChangedListener {
            if (inputLayout?.getVisibility() == View.VISIBLE) {
                inputLayout?.setVisibility(View.GONE)
            }
        }
        toggleIcon?.setOnClickListener {
            passwordVisible = !passwordVisible
            updatePasswordVisibility()
        }

        view.findViewById<View>(R.id.btn_negative)?.setOnClickListener {
            listener?.onPositive()
            dismiss()
        }
        view.findViewById<View>(R.id.btn_positive)?.setOnClickListener {
            // A null field or null text becomes an empty string, which counts as an error instead
            // of being submitted. Example: tapping twice with an empty field calls markError(null)
            // twice, errorCount reaches 2 and the hidden view appears.
            val p = passwordInput?.getText()?.toString() ?: ""
            if (p.length > 0) {
                listener?.onTextSubmit(p)
            } else {
                markError(null)
            }
        }
        view.findViewById<AppCompatTextView>(R.id.tv_forget_password)?.let {
            val forget = getString(R.string.forget_password_button_text)
            val spanString = SpannableString(forget).apply {
                setSpan(UnderlineSpan(), 0, forget.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            it.setText(spanString)
        }
        view.findViewById<View>(R.id.iv_icon_reset_pw).scaleX =
            if (TextUtils.getLayoutDirectionFromLocale(hostActivity.resources.configuration.locales.get(0)) == View.LAYOUT_DIRECTION_RTL) -1f else 1f
        hiddenView = view.findViewById(R.id.v_hidden)
        hiddenView?.setVisibility(View.GONE)
        hiddenView?.setOnClickListener { v: View? -> listener?.onNegative() }
        passwordInput?.requestFocus()
        val context: Context? = activity
        if (context != null) {
            // در حالت عمودی کیبورد همیشه نمایش داده می‌شود
            val mode = if (context.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
            } else {
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
            }
            dialog?.window?.setSoftInputMode(mode)
        }
        updatePasswordVisibility()

        view.viewTreeObserver.addOnGlobalLayoutListener(FitHeightLayoutListener(view))

        // Back never dismisses here; it only notifies onNegative and consumes the key, so closing
        // on back is left to the listener.
        dialog?.setOnKeyListener { _, keyCode, _ ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                listener?.onNegative()
                true  // back را مصرف کرد → super نمی‌گیرد
            } else {
                false
            }
        }
    }

    /**
     * Same plain/masked switch as the toggle icon uses: passwordVisible picks the icon and
     * transformation, then the text appearance is reapplied and the cursor is moved to the end of
     * the text.
     */
    fun updatePasswordVisibility() {
        if (passwordVisible) {
            toggleIcon?.setImageResource(R.drawable.ic_visibility_off)
            passwordInput?.setTransformationMethod(HideReturnsTransformationMethod.getInstance())
        } else {
            toggleIcon?.setImageResource(R.drawable.ic_visibility)
            passwordInput?.setTransformationMethod(PasswordTransformationMethod.getInstance())
        }

        // استفاده از استایل یکسان
        passwordInput?.setTextAppearance(R.style.TextAppearance_Exporter_BodyMedium)

        // Ensure cursor stays at end
        val input = passwordInput
        if (input != null) {
            try {
                input.setSelection(input.getText()!!.length)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Sets the unmasked state by hand instead of through updatePasswordVisibility, so the text
     * appearance and cursor position are left unchanged.
     */
    fun markError(reason: String?) {
        errorCount++
        passwordVisible = true
        toggleIcon?.setImageResource(R.drawable.ic_visibility_off)
        passwordInput?.setTransformationMethod(HideReturnsTransformationMethod.getInstance())
        inputLayout?.setVisibility(View.VISIBLE)
        val act = activity
        if (act != null) {
            val input = passwordInput
            if (input != null) {
                try {
                    input.postDelayed({
                        (act.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)?.showSoftInput(input, 0)
                    }, 120L)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        if (errorCount >= 2) {
            hiddenView?.setVisibility(View.VISIBLE)
        }
        // Optional suffix for the analytics event: reason 'wrong' gives '_wrong', while null or
        // empty adds nothing, so the event name is then the looked-up string alone.
        val suffix = if (reason != null && reason.length != 0) "_" + reason else ""
        Analytics.logEvent(StringLookup.lookup("", "") + suffix)
    }

    /**
     * Forwards cancellation to onCancel2, whose default body does nothing.
     */
    override fun onCancel(dialog: DialogInterface) {
        listener?.onCancel2()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        listener?.onDismiss()
    }

    /**
     * Callbacks for each outcome; onCancel2 is the only one with a default body, so implementers
     * may leave it out.
     */
    interface Listener {
        fun onPositive()
        fun onNegative()
        fun onCancel2() {}
        fun onTextSubmit(password: String)
        fun onDismiss()
    }
}
