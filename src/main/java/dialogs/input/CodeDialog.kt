/*
 * Builds a non-cancelable password-retry dialog fragment that shows a retry count and the file's
 * name above a password field with a visibility toggle. bindViews looks up and wires the views,
 * then applies the current masked or plain mode. showFragment runs after the base show, repeats
 * the delayed keyboard request and adds a focus request in portrait. Both buttons, the hidden view
 * and the back key just dismiss. The attempts and info fields are read only in bindViews, so they
 * must be set before the views are bound.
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
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentActivity
import app.editlog.FitHeightLayoutListener
import app.base.ActionDialogFragment
import common.KeyboardUtils
import app.cache.model.FileModel as InfoHolder
import session.Session

class CodeDialog : ActionDialogFragment() {

  var passwordInput: AppCompatEditText? = null
  var toggleIcon: AppCompatImageView? = null
  var inputLayout: View? = null
  var hiddenView: View? = null
  var countView: AppCompatTextView? = null
  var titleView: AppCompatTextView? = null

  @JvmField var passwordVisible = false
  /**
   * Shown as text in the retry count view; changing it after bindViews does not update the view.
   */
  var attempts: Int = 1
  var shakeAnimator: ObjectAnimator? = null
  var sessionId: Session? = null
  var retries: Int = 0
  var info: InfoHolder? = null
  var flag = false

  override fun getLayoutResId(): Int = R.layout.dailog_incorrect_pw

  override fun bindViews(view: View, hostActivity: FragmentActivity) {
    isCancelable = false
    countView = view.findViewById(R.id.tv_retry_count)
    titleView = view.findViewById(R.id.tv_retry_info)
    passwordInput = view.findViewById(R.id.et_password)
    passwordInput?.hint = " ${hostActivity.getString(R.string.pw_hint)}"
    toggleIcon = view.findViewById(R.id.iv_action)
    inputLayout = view.findViewById(R.id.fl_input)
    passwordInput?.addTextChangedListener(PasswordWatcher(this))
    countView?.text = attempts.toString()
    titleView?.text = info?.name ?: ""
    toggleIcon?.setOnClickListener {
      passwordVisible = !passwordVisible
      updatePasswordVisibility()
    }
    view.findViewById<View>(R.id.btn_negative)?.setOnClickListener { dismiss() }
    view.findViewById<View>(R.id.btn_positive)?.setOnClickListener { dismiss() }
    (view.findViewById<View>(R.id.tv_forget_password))?.let {
      val forget = getString(R.string.forget_password_button_text)
      val spanString = SpannableString(forget).apply {
        setSpan(UnderlineSpan(), 0, forget.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
      }
      (it as AppCompatTextView).setText(spanString)
    }
    // Mirrors the reset icon (scaleX -1) when the first configured locale lays out right to left,
    // otherwise keeps scale 1. This lookup has no null check, so the layout must contain the view.
    view.findViewById<View>(R.id.iv_icon_reset_pw).scaleX =
      if (TextUtils.getLayoutDirectionFromLocale(hostActivity.resources.configuration.locales.get(0)) == View.LAYOUT_DIRECTION_RTL) -1f else 1f
    hiddenView = view.findViewById(R.id.v_hidden)
    hiddenView?.setVisibility(View.GONE)
    hiddenView?.setOnClickListener { dismiss() }
    val act = activity
    if (act != null) {
      val input = passwordInput
      if (input != null) {
        try {
          // Posted on the field with a 120 ms delay; the as? cast yields null rather than throwing
          // if the service is not an InputMethodManager, and then no keyboard is requested.
          input.postDelayed({
            (act.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)?.showSoftInput(input, 0)
          }, 120L)
        } catch (e: Exception) {
          e.printStackTrace()
        }
      }
    }
    // Applies the initial masked state, so the icon and transformation match passwordVisible
    // before the user touches the toggle.
    updatePasswordVisibility()
    dialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
    view.viewTreeObserver.addOnGlobalLayoutListener(FitHeightLayoutListener(view))
    // Back still closes the dialog although isCancelable is false, because this listener calls
    // dismiss directly.
    dialog?.setOnKeyListener { _, keyCode, _ ->
      if (keyCode == KeyEvent.KEYCODE_BACK) {
        dismiss()
        true  // back را مصرف کرد → super نمی‌گیرد
      } else {
        false
      }
    }
  }

  override fun showFragment(owner: FragmentManager) {
    super.showFragment(owner)
    val context: Context? = activity
    if (context != null) {
      val input = passwordInput
      if (input != null) {
        try {
          input.postDelayed({
            (context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)?.showSoftInput(input, 0)
          }, 120L)
        } catch (e: Exception) {
          e.printStackTrace()
        }
      }
      // Only in portrait is focus also requested through KeyboardUtils; in landscape only the
      // delayed showSoftInput runs.
      if (context.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
        val editText = passwordInput
        if (editText != null) {
          KeyboardUtils.requestFocusForKeyboard(editText)
        }
      }
    }
  }

  /**
   * Switches between plain and masked text and swaps the icon to match: visible uses
   * ic_visibility_off with HideReturnsTransformationMethod, hidden uses ic_visibility with
   * PasswordTransformationMethod.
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
        // getText()!! throws if the field has no text object; the catch logs that and leaves the
        // cursor where it is.
        input.setSelection(input.getText()!!.length)
      } catch (e: Exception) {
        e.printStackTrace()
      }
    }
  }

  override fun onDismiss(dialog: DialogInterface) {
    super.onDismiss(dialog)
  }
}
