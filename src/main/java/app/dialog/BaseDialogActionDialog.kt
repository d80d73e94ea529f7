package app.dialog

import android.app.Activity
import app.util.BaseDialog

/** A dialog of another version, as `app/rate/MultiClickListener` 1 and `ActionClickListener` 1 know it: they close it. */
abstract class BaseDialogActionDialog(activity: Activity) : BaseDialog(activity)
