package app.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager

/**
 * A dialog fragment built from one layout: [bindViews] binds it for its Activity. A [getHeightRatio]
 * above zero gives the window that share of the screen's height. [showFragment] shows it once.
 */
abstract class ActionDialogFragment : DialogFragment() {

    abstract fun getLayoutResId(): Int

    abstract fun bindViews(view: View, activity: FragmentActivity)

    open fun getHeightRatio(): Float = 0f

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(getLayoutResId(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindViews(view, requireActivity())
    }

    override fun onStart() {
        super.onStart()
        val window = dialog?.window ?: return
        window.setBackgroundDrawableResource(android.R.color.transparent)
        val ratio = getHeightRatio()
        val height = if (ratio > 0f) (resources.displayMetrics.heightPixels * ratio).toInt() else ViewGroup.LayoutParams.WRAP_CONTENT
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, height)
    }

    /** Shows the dialog unless it is already added or the manager's state is saved. */
    open fun showFragment(fragmentManager: FragmentManager) {
        if (isAdded || fragmentManager.isStateSaved) return
        show(fragmentManager, javaClass.simpleName)
    }

    /** The dialog's own action, posted by `app/dispatch/CodeDispatchRunnable` 8 and `PageDispatchRunnable` 11; what it is can't be read from there: none here. */
    open fun performAction() {}

    fun dismissDialog() {
        if (isAdded) dismissAllowingStateLoss()
    }
}
