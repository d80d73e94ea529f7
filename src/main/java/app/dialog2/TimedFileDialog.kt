package app.dialog2

import elvibex.office.viewer.filereader.R
import android.content.DialogInterface
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import app.base.ActionDialogFragment
import app.cache.model.FileModel
import app.click.ActionClickListener
import lib.common.base.activity.BaseActivity
import app.dialog.rename.GroupClickListener
import app.runnable.DelayedLoadRunnable as DelayedRunnable
import kotlin.math.abs

class TimedFileDialog : ActionDialogFragment() {
    val handler = Handler(Looper.getMainLooper())
    var shownAt = 0L
    var files: List<FileModel>? = null
    /** Who hears of the files: the bin (`app/ui/handlers/ActivityActionHandler`'s delete) or a `RestoreResultListener` (`CallbackDispatcher` 11). */
    var listener: Any? = null
    var activity: BaseActivity? = null
    /** Set by the bin's delete (`app/ui/handlers/ActivityActionHandler`'s last branch); the dialog reads nothing of it. */
    var removeCallback: Any? = null

    var dialogListener: TimedFileDialogListener? = null

    companion object {
        const val DEFAULT_FLAG = 0
    }

    /** Told of the dialog's action button (`app/click/ActionClickListener` 12). */
    fun interface TimedFileDialogListener {
        fun onAction(dialog: TimedFileDialog)
    }

    /** The action button hands the dialog to its listener; what another version did next can't be read. */
    fun handleClick() {
        dialogListener?.onAction(this)
    }

    /** Shows the dialog and notes when, for [runAfterMinimumDelay]. */
    fun showDialog(fragmentManager: FragmentManager) {
        shownAt = System.currentTimeMillis()
        showFragment(fragmentManager)
    }

    override fun bindViews(rootView: View, layoutFragment: FragmentActivity) {
        val closeButton = rootView.findViewById<View>(R.id.hj)
        val actionButton = rootView.findViewById<View>(R.id.he)
        val group = rootView.findViewById<Group>(R.id.group_loading_actions)
        closeButton?.setOnClickListener(GroupClickListener(this, group, 1))
        actionButton?.setOnClickListener(ActionClickListener(12, this))
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
    }

    // Keeps the dialog on screen for at least 500 ms after it was shown before dismissing it.
    fun runAfterMinimumDelay(function: () -> Unit) {
        if (shownAt <= 0L) return
        val elapsed = abs(System.currentTimeMillis() - shownAt)
        val delay = 500L
        if (elapsed < delay) {
            handler.postDelayed(DelayedRunnable(7, this, function), delay - elapsed)
        } else {
            dismissDialog()
            function.invoke()
        }
    }

    override fun getLayoutResId(): Int = R.layout.dialog_loading_ad

}
