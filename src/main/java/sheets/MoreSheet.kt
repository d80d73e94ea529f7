/*
 * A bottom sheet of file actions in which each row dismisses the sheet and then calls one listener
 * method. Rename and delete receive the file model the sheet holds at that moment. The flags and
 * the file can be replaced while the sheet exists, through setFileModel and updateOptions. Rows
 * and labels only reflect those changes when refreshLayout runs, which onShow does each time the
 * sheet appears.
 */
package sheets

import android.app.Activity
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import app.cache.model.FileModel
import basedialog.BaseBottomDialog
import elvibex.office.viewer.filereader.R

/**
 * The viewer's "more" sheet: the file's name, then go to page (when the document has pages to jump
 * to), continuous or page-by-page view, rename and delete.
 */
class MoreSheet(
    activity: Activity,
    var showJumpPage: Boolean,
    val showTools: Boolean,
    var showViewMode: Boolean,
    var pageByPage: Boolean,
    private var file: FileModel,
    val listener: Listener
) : BaseBottomDialog(activity) {

    interface Listener {
        fun onJumpPage()
        fun onViewMode()
        fun onRename(fileModel: FileModel)
        fun onDelete(fileModel: FileModel)
    }

    override fun getLayoutId(): Int = R.layout.sheet_viewer_more

    override fun initView() {
        // Each row closes the sheet first and then hands on. The file is read when the row is
        // tapped, so a file set later through setFileModel is the one sent.
        findViewById<View>(R.id.ll_jump_page)?.setOnClickListener { dismiss(); listener.onJumpPage() }
        findViewById<View>(R.id.ll_view_mode)?.setOnClickListener { dismiss(); listener.onViewMode() }
        findViewById<View>(R.id.ll_rename)?.setOnClickListener { dismiss(); listener.onRename(file) }
        findViewById<View>(R.id.ll_delete)?.setOnClickListener { dismiss(); listener.onDelete(file) }
    }

    /** Each time it comes up: the name, and the entries the document has. */
    override fun onShow() = refreshLayout()

    fun setFileModel(model: FileModel) {
        file = model
    }

    /**
     * Only stores the flags; nothing on screen changes until refreshLayout runs or the sheet is
     * shown again.
     */
    fun updateOptions(showViewMode: Boolean, pageByPage: Boolean) {
        this.showViewMode = showViewMode
        this.pageByPage = pageByPage
    }

    fun refreshLayout() {
        findViewById<AppCompatTextView>(R.id.tv_name)?.text = file.name
        findViewById<View>(R.id.ll_jump_page)?.visibility = if (showJumpPage) View.VISIBLE else View.GONE
        findViewById<View>(R.id.ll_view_mode)?.visibility = if (showViewMode) View.VISIBLE else View.GONE
        // The label names the mode a tap switches to: while pageByPage is true it shows the
        // continuous label, and otherwise the page label.
        findViewById<AppCompatTextView>(R.id.tv_view_mode)?.setText(
            if (pageByPage) R.string.view_mode_continuous else R.string.view_mode_page
        )
    }

    companion object {
        @JvmStatic
        fun create(
            activity: Activity,
            showJumpPage: Boolean,
            showTools: Boolean,
            showViewMode: Boolean,
            pageByPage: Boolean,
            fileModel: FileModel,
            listener: Listener
        ) = MoreSheet(activity, showJumpPage, showTools, showViewMode, pageByPage, fileModel, listener)
    }
}
