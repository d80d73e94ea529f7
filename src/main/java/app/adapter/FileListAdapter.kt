/*
 * Shows a list of FileModel rows in a RecyclerView and tracks which rows are checked for
 * multi-select. Each row is inflated in onCreateViewHolder and filled by bindItem. bindItem picks
 * a thumbnail by category, shows either a check icon in select mode or the favorite and action
 * controls otherwise, and wires the click handlers. Payload binds update only the highlight and
 * badge views. Selection lives in each model's isChecked flag, and the selection methods keep
 * selectedModels alongside it. Most mutators end in notifyDataSetChanged so every row rebinds, and
 * PDF rows also get an asynchronous check that sets pdfInvalid on the model.
 */
package app.adapter

import elvibex.office.viewer.filereader.R
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import lib.common.base.activity.BaseActivity
import com.airbnb.lottie.LottieAnimationView
import elvibex.office.viewer.filereader.utils.FileFormatter as FileMetaFormatter
import app.editlog.FormatUtils
import app.ui.handlers.FileSelectCallback
import app.home.CompositeCallback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import logging.Logger
import app.cache.model.FileModel
import app.dialog.rename.SelectClickListener
import strings.StringLookup as StringObfuscator
import click.ClickUtils as ViewClickBinder

open class FileListAdapter(
    val activity: FragmentActivity,
    var fileModels: ArrayList<FileModel>,
    val clickListener: FileActionListener
) : BaseFileAdapter() {

    /**
     * Read by bindItem to choose between the check icon and the action and touch controls, so a
     * change only shows after a rebind.
     */
    var selectMode = false
    var lastPosition: Long = 0
    var showBadge = false
    var callback: FileSelectCallback? = null

    val inflater: LayoutInflater = LayoutInflater.from(activity)

    val limit = 100
    /**
     * Kept in step with the isChecked flags by toggleSelectAll, setSelectMode, addToSelection and
     * clearSelection, while getSelectedCount and getSelectedItems read the flags instead.
     */
    val selectedModels = ArrayList<FileModel>()
    /**
     * Image shown on checked rows in select mode; unchecked rows always get the gray icon.
     */
    var defaultIconRes = R.drawable.ic_selected_new

    interface FileActionListener {
        fun onOpenFile(fileModel: FileModel)
        fun onShareFile(fileModel: FileModel)
        fun onRenameFile(fileModel: FileModel)
        fun onItemSelected(fileModel: FileModel)
    }

    override fun getItemCount(): Int = fileModels.size

    /**
     * Joins the formatted modified time and size through formatLocalized, passing a two-space
     * separator; subclasses can override it to change the second line of each row.
     */
    open fun buildSubtitle(fileModel: FileModel): String {
        val datePart = FormatUtils.formatDate(activity, fileModel.modifiedTime)
        val sizePart = FileMetaFormatter.formatSize(
            activity,
            fileModel.size
        )
        return FormatUtils.formatLocalized(
            activity,
            datePart, sizePart,
            "  "
        )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is FileViewHolder) {
            val fileModel = fileModels[position]
            bindItem(holder, fileModel, position)
        }
    }

    /**
     * With no payloads the super call falls back to the full bind; otherwise only the highlight
     * mark, the overlay and the badge are updated, leaving icon, text and listeners untouched.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
            return
        }

        if (payloads.contains("") && holder is FileViewHolder) {
            val fileModel = fileModels[position]
            holder.selectedMark.visibility = if (fileModel.isHighlighted()) View.VISIBLE else View.GONE
            holder.selectedOverlay.visibility = if (fileModel.isHighlighted()) View.VISIBLE else View.GONE
        }

        if (payloads.contains("") && holder is FileViewHolder) {
            val fileModel = fileModels[position]
            holder.badge.visibility = if (fileModel.badgeState == 1) View.VISIBLE else View.GONE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = inflater.inflate(R.layout.item_file_list, parent, false)
        return FileViewHolder(view)
    }

    /**
     * An empty list counts as all selected, so toggleSelectAll on an empty list unchecks
     * everything rather than checking.
     */
    fun isAllSelected(): Boolean = fileModels.all { it.isChecked }

    /**
     * Example: with 3 of 5 rows checked, isAllSelected is false, so all five get checked and
     * copied into selectedModels; with all five checked, all are cleared.
     */
    fun toggleSelectAll() {
        val selectAll = !isAllSelected()
        fileModels.forEach { it.isChecked = selectAll }
        selectedModels.clear()
        if (selectAll) selectedModels.addAll(fileModels)
        notifyDataSetChanged()
    }

    /**
     * Keeps the rows whose path matches no entry in the removal list, in their original order; for
     * example rows a, b, c with b removed leave a, c. If anything throws before the clear, the
     * list stays unchanged and the error is only logged.
     */
    fun removeItems(needDelFileModelList: List<FileModel>) {
        runCatching {
            val selectModel = ArrayList<FileModel>()
            fileModels.forEachIndexed { i, f ->
                if (i < fileModels.size) {
                    if (needDelFileModelList.find { it.path == f.path } == null) {
                        selectModel.add(f)
                    }
                }
            }
            fileModels.clear()
            fileModels.addAll(selectModel)
            notifyDataSetChanged()
        }.onFailure {
            Logger.log(StringObfuscator.decode("", ""), it)
        }
    }

    /**
     * The mode flag is stored even for an empty list, but then no rows are reset and no redraw
     * happens. Otherwise every row is unchecked and only the given model, if any, is checked and
     * recorded.
     */
    fun setSelectMode(fileModel: FileModel?, value: Boolean) {
        selectMode = value
        if (fileModels.isEmpty()) return
        fileModels.forEach { it.isChecked = false }
        fileModel?.isChecked = true
        selectedModels.clear()
        fileModel?.let { selectedModels.add(it) }
        notifyDataSetChanged()
    }

    fun getSelectedCount(): Int {
        return fileModels.count { it.isChecked }
    }

    fun getSelectedItems(): ArrayList<FileModel> {
        val selected = arrayListOf<FileModel>()
        for (index in fileModels.indices) {
            if (fileModels[index].isChecked) selected.add(fileModels[index])
        }
        return selected
    }

    /**
     * Uses equality; a model that isn't in the list gives 0, the same as the first row.
     */
    open fun indexOfModel(fileModel: FileModel): Int {
        for (index in fileModels.indices) {
            if (fileModels[index] == fileModel) return index
        }
        return 0
    }

    open fun selectOnly(fileModel: FileModel) {
        setSelectMode(fileModel, true)
    }

    /**
     * Categories 1 to 8 map to their thumbnails, and any other value shows the unknown icon.
     */
    fun bindItem(holder: FileViewHolder, fileModel: FileModel, position: Int) {
        holder.iconView.setImageResource(
            when (fileModel.category) {
                1 -> R.drawable.thumb_pdf
                2 -> R.drawable.thumb_doc
                3 -> R.drawable.thumb_xls
                4 -> R.drawable.thumb_ppt
                5 -> R.drawable.thumb_code
                6 -> R.drawable.thumb_txt
                7 -> R.drawable.edt_thumb_image
                8 -> R.drawable.thumb_zip
                else -> R.drawable.ic_unknow
            }
        )
        holder.nameView.setText(fileModel.name)
        holder.infoView.text = buildSubtitle(fileModel)

        holder.selectedMark.visibility = if (fileModel.isHighlighted()) View.VISIBLE else View.GONE
        holder.selectedOverlay.visibility = if (fileModel.isHighlighted()) View.VISIBLE else View.GONE
        // Hides the divider under the last row, for example position 3 when itemCount is 4.
        holder.divider.visibility = if (position != itemCount - 1) View.VISIBLE else View.GONE

        // When showBadge is false the badge view keeps whatever visibility the layout or a
        // recycled row left on it.
        if (showBadge) {
            holder.badge.visibility = if (fileModel.badgeState == 1) View.VISIBLE else View.GONE
        }

        // Runs only for previewable category-1 rows and only when the activity is a BaseActivity.
        // The index is looked up again inside the coroutine because the list may have changed.
        // Only FILE_STATUS_VALID clears pdfInvalid; password, error and any other status set it.
        // No rebind is requested here.
        if (fileModel.category == 1 && fileModel.isPreviewable()) {
            (activity as? BaseActivity)?.let {
                it.launch(Dispatchers.Main) {
                    val i = fileModels.indexOf(fileModel)
                    if(i >= 0) {
                        val fileStatus = PDFTypeChecker.checkPDFType(it, fileModel.displayPath)
                        when (fileStatus) {
                            FileStatus.FILE_STATUS_PASSWORD, FileStatus.FILE_STATUS_BAD_PASSWORD -> {
                                fileModels[i].pdfInvalid = true
                            }

                            FileStatus.FILE_STATUS_ERROR -> {
                                fileModels[i].pdfInvalid = true
                            }

                            FileStatus.FILE_STATUS_VALID -> {
                                fileModels[i].pdfInvalid = false
                            }

                            else -> {
                                fileModels[i].pdfInvalid = true
                            }
                        }
                    }
                }
            }
        }

        // Reads the property once so the whole bind uses one value.
        val selectMode = selectMode

        if (selectMode) {
            holder.actionsLayout.visibility = View.GONE
            holder.touchArea.visibility = View.GONE
            holder.checkIcon.visibility = View.VISIBLE

            if (fileModel.isChecked) {
                holder.checkIcon.setImageResource(defaultIconRes)
            } else {
                holder.checkIcon.setImageResource(R.drawable.ic_selected_gray)
            }
            // Clearing the listeners keeps a recycled holder from holding handlers bound to
            // another model.
            holder.actionsLayout.setOnClickListener(null)
            holder.touchArea.setOnClickListener(null)
        } else {
            holder.actionsLayout.visibility = View.VISIBLE
            holder.touchArea.visibility = View.VISIBLE
            holder.checkIcon.visibility = View.GONE

            // The star reflects the model's current favorite flag each time the row is bound.
            if (fileModel.isFavorite) {
                holder.favoriteAnim.setImageResource(R.drawable.ic_star_fav)
            } else {
                holder.favoriteAnim.setImageResource(R.drawable.ic_star_unfav)
            }
            // an animation that can't be loaded (its name is a hidden string) leaves the star of the new state
            holder.favoriteAnim.setFailureListener {
                holder.favoriteAnim.setImageResource(if (fileModel.isFavorite) R.drawable.ic_star_fav else R.drawable.ic_star_unfav)
            }

            // Action taps go through CompositeCallback, and the touch area gets its own
            // SelectClickListener for this model.
            ViewClickBinder.bind(CompositeCallback(1, fileModel, this, holder),holder.actionsLayout)
            holder.touchArea.setOnClickListener(SelectClickListener(1, this, fileModel))
        }
        // The position captured here is the one at bind time and is not refreshed until the row
        // rebinds.
        holder.itemView.setOnClickListener(ItemClickListener(this, fileModel, position))
        holder.itemView.setOnLongClickListener(ItemLongClickListener(this, fileModel, position))

    }

    /**
     * Does not notify the adapter, so callers must refresh the row; the contains check prevents
     * duplicate entries.
     */
    fun addToSelection(fileModel: FileModel) {
        fileModel.isChecked = true
        if (!selectedModels.contains(fileModel)) selectedModels.add(fileModel)
    }

    /**
     * Leaves selectMode as it is, so rows still show unchecked check icons if select mode was on.
     */
    fun clearSelection() {
        fileModels.forEach { it.isChecked = false }
        selectedModels.clear()
        notifyDataSetChanged()
    }

    /**
     * Replaces the list reference without touching selectedModels or the isChecked flags.
     */
    open fun setData(dataList: ArrayList<FileModel>) {
        fileModels = dataList
        notifyDataSetChanged()
    }

    /**
     * Looks each child view up once when the row is inflated, so binds reuse the references.
     */
    class FileViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val iconView: AppCompatImageView = itemView.findViewById(R.id.iv_file)
        val nameView: AppCompatTextView = itemView.findViewById(R.id.tv_name)
        val infoView: AppCompatTextView = itemView.findViewById(R.id.tv_date)

        val favoriteAnim: LottieAnimationView = itemView.findViewById(R.id.lt_favourite)
        val actionsLayout: LinearLayout = itemView.findViewById(R.id.ll_actions)
        val touchArea: AppCompatImageView = itemView.findViewById(R.id.iv_touch)
        val checkIcon: AppCompatImageView = itemView.findViewById(R.id.iv_check)
        val selectedMark: AppCompatImageView = itemView.findViewById(R.id.tv_select)
        val selectedOverlay: View = itemView.findViewById(R.id.view_select)
        val divider: View = itemView.findViewById(R.id.view_line)
        val badge: View = itemView.findViewById(R.id.view_badge)


    }

}
