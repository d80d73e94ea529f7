/*
 * A save-progress dialog whose bar is driven through updateProgress. Each call maps a 0-to-1
 * progress onto the range after the view's start offset and stores the result as the target. It
 * also starts an animation coroutine in the given scope when none is stored and the target is
 * ahead of the current value. onCreate seeds the bar with progress 0, and dialogListener doubles
 * as the dialog's show listener.
 */
package app.dialog

import elvibex.office.viewer.filereader.R
import elvibex.office.viewer.filereader.scan.view.SaveProgressView
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import kotlinx.coroutines.CoroutineScope
import lib.common.base.activity.BaseActivity
import kotlinx.coroutines.launch

class SaveProgressDialog(
  context: Context,
  val scope: CoroutineScope,
  val cancelable: Boolean
) : Dialog(context, R.style.SaveProgressDialogStyle) {
  var progressView: SaveProgressView? = null

  /** Another version's organize save (`ActionClickRouter` 7): the dialog on a screen, not cancelable, [dialogListener] run once shown. */
  constructor(activity: BaseActivity) : this(activity, activity, false)

  /**
   * Setting this also registers it through setOnShowListener, so assigning null clears the show
   * listener as well.
   */
  var dialogListener: DialogInterface.OnShowListener? = null
    set(value) {
      field = value
      setOnShowListener(value)
    }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // A non-cancelable dialog ignores both back presses and touches outside it.
    if (!cancelable) {
      setCancelable(false)
      setCanceledOnTouchOutside(false)
    }

    setContentView(R.layout.dialog_save_progress)
    findViewById<View>(R.id.cancelText)?.setOnClickListener(CancelClickListener(0))

    val messageView = findViewById<AppCompatTextView>(R.id.text)
    progressView = findViewById<SaveProgressView>(R.id.progressView)
    // Zero progress sets the target to the view's start offset, so the bar begins there.
    updateProgress(0f, scope)

    window?.attributes?.apply {
      width = ViewGroup.LayoutParams.MATCH_PARENT
      height = ViewGroup.LayoutParams.WRAP_CONTENT
    }
  }

  fun updateProgress(targetProgress: Float, scope: CoroutineScope) {
    // Before onCreate the progress view is null and the call does nothing.
    val view = progressView
    if (view != null) {
      val start = view.startProgress
      // Map the progress onto the range after the start offset, clamped to [0, 1].
      val target = Math.max(0.0f, Math.min((1 - start) * targetProgress + start, 1.0f))
      view.targetProgress = target
      // No second coroutine is launched while a job is stored, and a target at or below the
      // current value starts none; the scope argument, not the constructor's, runs the job.
      if (view.animationJob == null && target > view.currentProgress) {
        view.animationJob = scope.launch {
          view.runProgressAnimation()
        }
      }
    }
  }

  /**
   * Exceptions from showing or dismissing are printed and not rethrown.
   */
  override fun show() {
    try {
      super.show()
    } catch (e: Exception) {
      e.printStackTrace()
    }
  }

  override fun dismiss() {
    try {
      super.dismiss()
    } catch (e: Exception) {
      e.printStackTrace()
    }
  }
}
