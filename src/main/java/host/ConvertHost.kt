package host

import android.widget.TextView
import lib.common.base.activity.BaseActivity

/** A screen whose file work (open, rename, delete) runs in its coroutines. */
abstract class ConvertHost : BaseActivity() {
    /** Other versions' progress line (`app/dispatch/DispatchTask` 12, 14, 22 set its text); nothing here sets it. */
    @JvmField var progressText: TextView? = null
}
