package helper

import android.app.Activity
import android.widget.Toast
import app.util.ToastUtils
import elvibex.office.viewer.filereader.R

/** Tells the person how a file action ended. */
object ResultHelper {
    @JvmStatic
    fun showRenameResult(success: Boolean, activity: Activity) =
        Toast.makeText(activity, if (success) R.string.main_rename_done else R.string.rename_error, Toast.LENGTH_SHORT).show()

    /** The files went to the recycle bin; the toast's action opens it ([openBin]). */
    @JvmStatic
    fun showRecycleResult(activity: Activity, openBin: () -> Unit) {
        Toast.makeText(activity, R.string.main_recycle_done, Toast.LENGTH_SHORT).show()
        ToastUtils.showActionToast(activity, openBin)
    }

    @JvmStatic
    fun showRecycleFailedResult(activity: Activity) =
        Toast.makeText(activity, R.string.main_recycle_failed, Toast.LENGTH_SHORT).show()

    /** The viewer's name for [showDeleteResult]. */
    @JvmStatic
    fun notifyResult(success: Boolean, activity: Activity) = showDeleteResult(success, activity)

    @JvmStatic
    fun showDeleteResult(success: Boolean, activity: Activity) =
        Toast.makeText(activity, if (success) R.string.main_delete_done else R.string.main_delete_failed, Toast.LENGTH_SHORT).show()
}
