/*
 * A non-cancelable upgrade prompt built on BaseDialog. bindViews fills in the highlighted message
 * for the given mode, wires the two buttons to click handlers bound to this dialog, and mirrors
 * the icon for right-to-left locales. Factory.create builds the dialog and shows it in one call.
 */
package app.dialog

import elvibex.office.viewer.filereader.R
import android.app.Activity
import android.text.TextUtils
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import app.util.BaseDialog
import click.ClickAction
import app.ui.handlers.ActionClickListener
import media.SpanHelper
import prompt.PromptListener

class PromptDialog(
  val activity: Activity,
  val mode: Int,
  val listener: PromptListener?,
) : BaseDialog(activity) {

  override fun getLayoutId(): Int = R.layout.layout_premium_dialog

  override fun onInit() {}

  override fun bindViews() {
    val screen = findViewById<AppCompatTextView?>(R.id.dialog_second_title)
    val ctx = activity

    // Mode 1 selects upgrade_msg, while mode 0 and every other value fall back to
    // upgrade_note_new.
    val spanned: CharSequence = SpanHelper.highlight(
      when (mode) {
        0 -> ctx.getString(R.string.upgrade_note_new)
        1 -> ctx.getString(R.string.upgrade_msg)
        else -> ctx.getString(R.string.upgrade_note_new)
      },
      ctx.getColor(R.color.separator_color_dark),
      false,
    )
    screen?.text = spanned

    val tag = findViewById<View?>(R.id.dialog_op)
    tag?.setOnClickListener(ClickAction(3, this))

    val ctxs = findViewById<View?>(R.id.dialog_np)
    ctxs?.setOnClickListener(ActionClickListener(1, this))

    val rs = findViewById<AppCompatImageView?>(R.id.ic_premium)
    // Only the first locale in the configuration decides the direction; a scaleX of -1 flips the
    // icon horizontally.
    val rtl = TextUtils.getLayoutDirectionFromLocale(
      ctx.resources.configuration.locales[0]
    ) == View.LAYOUT_DIRECTION_RTL
    rs?.scaleX = if (rtl) -1f else 1f

    // With cancelling off, neither a back press nor an outside touch closes the dialog.
    setCancelable(false)
  }

  object Factory {
    /**
     * showDialog is called before the instance is returned to the caller.
     */
    fun create(activity: Activity, mode: Int, listener: PromptListener?): PromptDialog {
      val dialog = PromptDialog(activity, mode, listener)
      dialog.showDialog()
      return dialog
    }
  }
}
