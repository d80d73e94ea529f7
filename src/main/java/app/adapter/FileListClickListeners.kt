package app.adapter

import android.view.View
import app.cache.model.FileModel

/** A row's tap: in select mode it ticks the file, else the list opens it (the listener's onShareFile). */
class ItemClickListener(private val adapter: FileListAdapter, private val file: FileModel, private val position: Int) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        val now = System.currentTimeMillis()
        if (now - adapter.lastPosition < 300) return
        adapter.lastPosition = now
        if (adapter.selectMode) {
            file.isChecked = !file.isChecked
            adapter.notifyItemChanged(position)
        } else {
            adapter.clickListener.onShareFile(file)
        }
    }
}

/** A row's long press: the listener's selection (onRenameFile). */
class ItemLongClickListener(private val adapter: FileListAdapter, private val file: FileModel, private val position: Int) :
    View.OnLongClickListener {
    override fun onLongClick(v: View?): Boolean {
        adapter.clickListener.onRenameFile(file)
        return true
    }
}
