package app.dialog.rename

import android.view.View
import app.adapter.FileListAdapter
import app.cache.model.FileModel

/** A merged click dispatcher, written with the branch its callers use: 1, a list row's more (the options sheet). */
class SelectClickListener(private val kind: Int, private val target: Any, private val value: Any?) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (kind) {
            1 -> (target as FileListAdapter).clickListener.onOpenFile(value as FileModel)
        }
    }
}
