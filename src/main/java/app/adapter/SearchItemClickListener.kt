/*
 * Handles a tap on a search result row. It records the row position on the wrapper, hides the
 * search field's keyboard when there is one, and passes the model to FileKeys.resolveKey. Then it
 * opens the file only if FileOpenHelper reports it as supported.
 */
package app.adapter

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import app.editlog.FileKeys
import helper.FileOpenHelper
import app.cache.model.FileModel

class SearchItemClickListener(
    val host: RowWrapper,
    val position: Int,
    val fileModel: FileModel
) : View.OnClickListener {

    override fun onClick(view: View) {
        host.selectedIndex = position
        val activity = host.host
        val mEdit = activity.searchEdit
        if (mEdit != null) {
            // Hide the soft keyboard of the search field
            val context = activity.applicationContext
            val token = mEdit.windowToken
            runCatching {
                val manager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                // Flag 2 is HIDE_NOT_ALWAYS; a failure is only printed, so the file still opens.
                manager.hideSoftInputFromWindow(token, 2)
            }.onFailure { it.printStackTrace() }
        }
        FileKeys.resolveKey(13, 0, fileModel)

        if (FileOpenHelper.isSupported(activity, fileModel)) {
            FileOpenHelper.openFile(activity, fileModel, 24)
        }
    }
}
