package app.util

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.ViewGroup
import android.view.Window

/**
 * A dialog built from one layout: [onInit] prepares it, [applyWindowSize] sizes its window and
 * [bindViews] binds the layout's views. [showDialog] shows it while its Activity is alive.
 */
abstract class BaseDialog(private val ownerContext: Context) : Dialog(ownerContext) {

    abstract fun getLayoutId(): Int

    abstract fun onInit()

    abstract fun bindViews()

    /** A window as wide as the screen, with the layout's own background. */
    open fun applyWindowSize() {
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(getLayoutId())
        onInit()
        applyWindowSize()
        bindViews()
    }

    /** Builds the dialog, its views bound, before it shows. */
    fun initDialog() = create()

    fun showDialog() {
        val activity = ownerContext as? Activity
        if (activity != null && (activity.isFinishing || activity.isDestroyed)) return
        show()
    }
}
