package o9

import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import app.base.ActionDialogFragment

/**
 * A dialog fragment of the viewer: its layout ([getLayoutRes]), bound in [onViewCreated], in a window
 * [getWidthRatio] of the screen's width.
 */
abstract class BaseDialog : ActionDialogFragment() {

    abstract fun getLayoutRes(): Int

    abstract fun onViewCreated(fragmentActivity: FragmentActivity, view: View)

    open fun getWidthRatio(): Float = 1f

    override fun getLayoutResId(): Int = getLayoutRes()

    override fun bindViews(view: View, activity: FragmentActivity) = onViewCreated(activity, view)

    override fun onStart() {
        super.onStart()
        dialog?.window?.setLayout((resources.displayMetrics.widthPixels * getWidthRatio()).toInt(), dialog?.window?.attributes?.height ?: 0)
    }

    fun showDialog(fragmentManager: FragmentManager) = showFragment(fragmentManager)
}
