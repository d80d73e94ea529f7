package elvibex.office.viewer.filereader.pages.dialog

import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import app.cache.model.FileModel
import app.util.BaseDialog
import elvibex.office.viewer.filereader.R
import host.ConvertHost
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Asks before files of the recycle bin are deleted for good; the deletion runs in the screen's
 * coroutines and [callback] hears whether it ran.
 */
class FileRecycleDeleteConfirmDialog(
    val convertHost: ConvertHost?,
    val files: List<FileModel>?,
    val callback: Callback?
) : BaseDialog(convertHost!!) {

    interface Callback {
        fun onResult(deleted: Boolean)
    }

    override fun getLayoutId(): Int = R.layout.dialog_recycle_delete

    override fun onInit() {}

    override fun bindViews() {
        val count = files?.size ?: 0
        findViewById<AppCompatTextView>(R.id.tv_title)?.text =
            if (count == 1) context.getString(R.string.file_action_delete_confirm, files!![0].name)
            else context.getString(R.string.recycle_delete_count, count.toString())
        findViewById<View>(R.id.tv_cancel)?.setOnClickListener {
            TryDeleteCancelAction(this).invoke()
            dismiss()
        }
        findViewById<View>(R.id.tv_confirm)?.setOnClickListener {
            dismiss()
            convertHost?.launch(Dispatchers.IO) { runTryDelete() }
        }
    }

    /** Runs [block] on the main thread. */
    fun postToDialog(block: () -> Unit) {
        Handler(Looper.getMainLooper()).post(block)
    }
}
