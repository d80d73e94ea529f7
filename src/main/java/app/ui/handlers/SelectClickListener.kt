package app.ui.handlers

import android.annotation.SuppressLint
import android.view.View
import app.dialog2.FileOptionsDialog
import elvibex.office.viewer.filereader.process.ProcessFileUtil
import host.ConvertHost
import listitems.ColorAdapter
import model.ColorItem

/** The colour list's and the options sheet's clicks, by [id]. */
class SelectClickListener(private val id: Int, private val target: Any, private val value: Any?) : View.OnClickListener {
    @SuppressLint("NotifyDataSetChanged")
    override fun onClick(v: View?) {
        when (id) {
            // a colour is chosen: its mark moves to it and the screen hears of it
            1 -> {
                val adapter = target as ColorAdapter
                adapter.selectedColor = value as ColorItem
                adapter.notifyDataSetChanged()
                adapter.callback?.onSelected(value)
            }
            // the options sheet's PDF to image (its "new" tag goes; the tool asks a locked PDF's password itself)
            6 -> {
                val dialog = target as FileOptionsDialog
                (value as? View)?.visibility = View.GONE
                dialog.listener.onRestore(dialog.fileModel)
                dialog.dismiss()
                (dialog.host as? ConvertHost)?.let { ProcessFileUtil.open(it, dialog.fileModel, 3) }
            }
        }
    }
}
