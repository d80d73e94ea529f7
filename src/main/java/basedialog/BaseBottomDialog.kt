package basedialog

import android.app.Activity
import android.os.Bundle
import com.google.android.material.bottomsheet.BottomSheetDialog

/**
 * A bottom sheet built from one layout: [initView] binds its views, [initData] fills them,
 * [onShow] runs as it comes up.
 * [showDialog] shows it while its Activity is alive.
 */
abstract class BaseBottomDialog(val activity: Activity) : BottomSheetDialog(activity) {

    abstract fun getLayoutId(): Int

    abstract fun initView()

    open fun initData() {}

    /** Called each time the sheet comes up. */
    open fun onShow() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        initView()
        initData()
        setOnShowListener { onShow() }
    }

    fun showDialog() {
        if (activity.isFinishing || activity.isDestroyed) return
        show()
    }
}
