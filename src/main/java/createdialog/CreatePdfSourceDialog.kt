package createdialog

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import elvibex.office.viewer.filereader.R
import elvibex.office.viewer.filereader.create.CreatePdfActivity

/**
 * Another version's choice of what a new PDF is made from (`app/click/CallbackDispatcher` 3), in its smallest form:
 * its one choice, pictures, goes to [opener]; [dismissListener] hears it close. Nothing here opens it.
 */
class CreatePdfSourceDialog(private val activity: Activity, private val opener: CreatePdfActivity.PickCallback) {
    var dismissListener: ((Any?) -> Any?)? = null

    fun show() {
        AlertDialog.Builder(activity)
            .setItems(arrayOf(activity.getString(R.string.create_pdf_pictures))) { _, _ -> opener.onPick() }
            .setOnDismissListener { dismissListener?.invoke(it) }
            .show()
    }
}
