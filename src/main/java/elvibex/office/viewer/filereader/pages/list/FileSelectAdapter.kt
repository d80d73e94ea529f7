/*
 * Adapts the shared document list so that rows of type 1 needing a password get one background
 * FileProcessor pass and are then rebound, while selection lives both in each model's isSelected
 * flag and in selectedModels, deduplicated by path.
 */
package elvibex.office.viewer.filereader.pages.list

import strings.StringLookup as StringDecoder
import elvibex.office.viewer.filereader.process.FileProcessor
import logging.Logger as AppLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.cache.model.FileModel
import adapters.DocumentAdapter
import android.view.View
import elvibex.office.viewer.filereader.R
import host.ConvertHost

/**
 * Runs in the host's scope instead of a fresh MainScope, which the other two adapters use.
 */
fun FileSelectAdapter.checkPwdUnSync(position: Int, data: FileModel) = activity.launch {
    withContext(Dispatchers.IO) {
        FileProcessor.process(context, data)
    }
    try {
        notifyItemChanged(position, "payload")
    } catch (e: Exception) {
        AppLog.log(StringDecoder.decode("", ""), e)
    }
}

/**
 * The tools' pickers' rows: a PDF whose password state is unknown is checked once shown, so its lock
 * shows; with [multiple] the select mark shows which rows are in [selectedModels], kept in the order picked.
 */
class FileSelectAdapter(
    val activity: ConvertHost,
    listener: OnItemClickListener,
    private val multiple: Boolean = false
) : DocumentAdapter(activity, listener) {

    val selectedModels = ArrayList<FileModel>()
    /**
     * Paths already sent for checking; each path is queued at most once per adapter instance,
     * however often its row is rebound.
     */
    private val checked = HashSet<String>()

    fun setFileModels(files: List<FileModel>) {
        filtered = ArrayList(files)
        refresh()
    }

    fun addToSelection(file: FileModel) {
        file.isSelected = true
        // A second add of the same path only sets the flag, so list order stays that of the first
        // pick.
        if (selectedModels.none { it.path == file.path }) selectedModels.add(file)
    }

    fun removeFromSelection(file: FileModel) {
        file.isSelected = false
        selectedModels.removeAll { it.path == file.path }
    }

    override fun onBindViewHolder(holder: FileListAdapter.FileViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        val item = filtered[position]
        if (item.type == 1 && item.needsPassword() && checked.add(item.path)) {
            // Posting defers the launch until after the current bind pass.
            holder.itemView.post { checkPwdUnSync(position, item) }
        }
        if (multiple) {
            holder.selectButton.visibility = View.VISIBLE
            holder.selectButton.setImageResource(
                if (item.isSelected) R.drawable.ic_list_select_sel
                else R.drawable.ic_list_select_no
            )
        }
    }
}
