package app.compress.dialog

import android.app.Activity
import app.util.BaseDialog

/**
 * The compress options dialog of another version, as `app/rate/DismissListener`'s branch 1 knows it (nothing here shows
 * one): the option picked, and what its dismiss hands that option to.
 */
abstract class CompressOptionDialog(activity: Activity) : BaseDialog(activity) {
    var selectedOption = 0

    var onDismissed: ((Int) -> Unit)? = null
}
