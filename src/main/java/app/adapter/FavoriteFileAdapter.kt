/*
 * Lists favorite files on top of FileListAdapter and adds an add-file button at position 0 while
 * isFirstRun reports true. In that case, every position-based method shifts by one, so adapter
 * position 1 maps to fileModels2[0]. fileModels2 follows the superclass list through
 * setFileModels. Binds that carry a payload refresh only the selection marks.
 */
package app.adapter

import elvibex.office.viewer.filereader.R
import elvibex.office.viewer.filereader.pages.FavoriteActivity
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import app.cache.model.FileModel
import app.dispatch.ClickListenerAction
import app.editlog.FileMetaFormatter
import app.editlog.FormatUtils
import app.editlog.FormatUtils.formatDateFragment
import app.prefs.AppSettings
import app.prefs.PreferenceStore

class FavoriteFileAdapter(
    val activity3: FavoriteActivity, var fileModels2: ArrayList<FileModel>,
    activity: FavoriteActivity
) : FileListAdapter(
    activity3, fileModels2, activity
) {

    /**
     * Example: 3 files on a first run give 4 rows, the button plus the files.
     */
    override fun getItemCount(): Int {
        if (isFirstRun()) {
            return fileModels2.size + 1
        }
        return fileModels2.size
    }

    override fun getItemViewType(position: Int): Int {
        if (position == 0 && isFirstRun()) {
            return 1 // add
        }
        return 2 // item
    }

    /**
     * Joins the formatted date fragment and the file size through FormatUtils.formatLocalized,
     * passing two spaces as the last argument.
     */
    override fun buildSubtitle(fileModel: FileModel): String {
        val rawDate: Long = fileModel.date
        val ctx = activity3
        val friendlyDate: String = formatDateFragment(ctx, rawDate)
        val fileSize: String =
            FileMetaFormatter.format(ctx, fileModel.size)
        return FormatUtils.formatLocalized(ctx, friendlyDate, fileSize, "  ")
    }

    /**
     * Adds one while the button row occupies position 0, so the returned index matches the adapter
     * position.
     */
    override fun indexOfModel(fileModel: FileModel): Int {
        val indexInList: Int = super.indexOfModel(fileModel)
        if (isFirstRun()) {
            return indexInList + 1
        }
        return indexInList
    }

    /**
     * The body is empty, so requests to select a single file have no effect in this adapter.
     */
    override fun selectOnly(fileModel: FileModel) {
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is AddButtonHolder) {
            // The button gets a ClickListenerAction with code 9 and this adapter.
            val action = ClickListenerAction(9, this)
            holder.addButton.setOnClickListener(action)
            return
        }

        if (holder !is FileViewHolder) return

        // Undoes the button-row shift before indexing fileModels2.
        val fileIndex: Int = if (isFirstRun()) position - 1 else position
        val currentItem: FileModel = fileModels2[fileIndex]

        bindItem(holder, currentItem, position)
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // An empty payload list goes to the superclass. Any non-empty payload updates only the
        // selection mark and overlay, whatever it contains.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
            return
        }

        if (holder !is FileViewHolder) return

        val fileIndex: Int = if (isFirstRun()) position - 1 else position
        val currentItem: FileModel = fileModels2[fileIndex]

        val selectVisibility: Int =
            if (currentItem.isSelected) View.VISIBLE else View.GONE
        holder.selectedMark.visibility = selectVisibility
        holder.selectedOverlay.visibility = selectVisibility
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == 1) {
            val view: View =
                inflater.inflate(R.layout.header_add_button, parent, false)
            return AddButtonHolder(view)
        }

        return super.onCreateViewHolder(parent, viewType)
    }

    /**
     * Keeps fileModels2 pointing at the same list the superclass receives, so counts and bindings
     * agree.
     */
    override fun setFileModels(list: ArrayList<FileModel>) {
        this.fileModels2 = list
        super.setFileModels(list)
    }

    /**
     * Reads the stored value from PreferenceStore only while AppSettings has no cached value, then
     * caches it. A missing key reads as 0, and any value of 0 or below counts as a first run.
     */
    fun isFirstRun(): Boolean {
        val settings: AppSettings = AppSettings.getInstance(activity3)
        if (settings.cachedFirstRunTime == null) {
            val prefs: PreferenceStore =
                PreferenceStore.get(
                    settings.context
                )
            val savedTime: Long =
                prefs.getLong(AppSettings.FIRST_RUN_KEY, 0L)
            settings.cachedFirstRunTime = savedTime
        }
        val elapsed: Long = settings.cachedFirstRunTime ?: 0L
        return elapsed <= 0L
    }

    class AddButtonHolder(view: View) : RecyclerView.ViewHolder(view) {
        val addButton: AppCompatImageView = view.findViewById(R.id.btn_add_file)
    }
}
