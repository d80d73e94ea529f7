package feature.base.page.crash

import android.content.DialogInterface
import android.view.KeyEvent
import androidx.appcompat.app.a.EntranceCrashHandleActivity
import callback.ReviewCallback
import feedback.FeedbackHelper

/** Install: the app's page in the store (its web page where no store app is there), and the screen closes. */
class RetryClickListener(private val activity: EntranceCrashHandleActivity) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        ReviewCallback.openStorePage(activity, null)
        activity.finish()
    }
}

/** Feedback: the feedback form, and the screen closes. */
class ExitClickListener(private val activity: EntranceCrashHandleActivity) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        FeedbackHelper.start(activity, FEEDBACK_FROM_CRASH)
        activity.finish()
    }

    companion object {
        /** The "from" the feedback form is opened with from here. */
        const val FEEDBACK_FROM_CRASH = 2
    }
}

/** The back key closes the screen (the dialog itself can't be cancelled). */
class KeyListener(private val activity: EntranceCrashHandleActivity) : DialogInterface.OnKeyListener {
    override fun onKey(dialog: DialogInterface, keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode != KeyEvent.KEYCODE_BACK) return false
        if (event.action == KeyEvent.ACTION_UP) activity.finish()
        return true
    }
}

/** The screen ends with its dialog. */
class DismissListener(private val activity: EntranceCrashHandleActivity) : DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface) {
        if (!activity.isFinishing) activity.finish()
    }
}
