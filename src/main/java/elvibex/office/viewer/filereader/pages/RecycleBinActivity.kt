package elvibex.office.viewer.filereader.pages

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.cache.model.FileModel
import app.flow2.LoadRecycleDataJob
import elvibex.office.viewer.filereader.R
import elvibex.office.viewer.filereader.data.loadfile.LoadFileDataUtil
import elvibex.office.viewer.filereader.pages.dialog.FileRecycleDeleteConfirmDialog
import elvibex.office.viewer.filereader.pages.dialog.FileRecycleOperateBottomDialog
import elvibex.office.viewer.filereader.utils.recoverRecycleBinFiles
import host.ConvertHost
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The recycle bin: the files moved there in the last 30 days, each with the days it has left.
 * A file can be restored to where it was or deleted for good; the bin can be emptied. Files kept
 * 30 days or more are deleted when the bin is opened.
 */
class RecycleBinActivity : ConvertHost(), FileRecycleOperateBottomDialog.OperateListener,
    FileRecycleDeleteConfirmDialog.Callback {

    var openFrom = 0
    /** Set by `app/factory/PageBitmap` 12 (nothing here makes it); nothing here reads it. */
    var pendingReload = false
    val items = ArrayList<FileModel>()
    var adapter: RecycleAdapter? = null
    @JvmField var contentView: View? = null
    var emptyView: View? = null
    var loadingView: View? = null
    var emptyBinButton: View? = null
    // another version's bottom ad place (app/callback/ActionRunnable 14); nothing sets it here
    var bottomContainer: android.widget.LinearLayout? = null

    override fun getLayoutId(): Int = R.layout.activity_recycle_bin

    override fun initData() {
        openFrom = intent.getIntExtra(EXTRA_FROM, 0)
    }

    override fun initViews() {
        findViewById<View>(R.id.iv_back).setOnClickListener { finish() }
        emptyBinButton = findViewById<View>(R.id.tv_empty_bin).also {
            it.setOnClickListener { if (items.isNotEmpty()) FileRecycleDeleteConfirmDialog(this, ArrayList(items), this).showDialog() }
        }
        emptyView = findViewById(R.id.tv_empty)
        loadingView = findViewById(R.id.pb_loading)
        contentView = findViewById<RecyclerView>(R.id.rv_list).also {
            it.layoutManager = LinearLayoutManager(this)
            adapter = RecycleAdapter()
            it.adapter = adapter
        }
        reloadItems()
    }

    /** Reads the bin, deletes what has been kept 30 days or more, and shows the rest (the first commit's `LoadRecycleDataJob`). */
    fun reloadItems() {
        launch { LoadRecycleDataJob(this@RecycleBinActivity) }
    }

    /** The other version's rows had check boxes; this bin has no selection mode, so leaving it does nothing. */
    fun setSelectionMode(selecting: Boolean) = Unit

    fun setSelectMode(selecting: Boolean) = setSelectionMode(selecting)

    /** The other version's selection bar and count title (`app/ui/handlers/ActionClickListener` 13): this bin has neither. */
    fun updateBottomBar() = Unit

    fun updateTitle() = Unit

    override fun refreshList() {
        adapter?.notifyDataSetChanged()
        contentView?.visibility = if (items.isEmpty()) View.GONE else View.VISIBLE
        emptyView?.visibility = if (items.isEmpty()) View.VISIBLE else View.GONE
        emptyBinButton?.isEnabled = items.isNotEmpty()
    }

    override fun onRecover(fileModel: FileModel) {
        launch { handleFiles(listOf(fileModel)) }
    }

    /** Restores [files] to where they were (also another version's restore, `app/ui/handlers/ActionHandler2` 10). */
    suspend fun handleFiles(files: List<FileModel>) {
        withContext(Dispatchers.IO) { recoverRecycleBinFiles(files, this@RecycleBinActivity) }
        reloadItems()
    }

    override fun onDelete(fileModel: FileModel) {
        FileRecycleDeleteConfirmDialog(this, listOf(fileModel), this).showDialog()
    }

    override fun onResult(deleted: Boolean) {
        if (deleted) reloadItems()
    }

    /** The bin behind another version's file dialog (`app.dialog2.RecycleBinDialog`: `ActionHandler2` 10, `CallbackDispatcher` 11). */
    class DialogListener(val activity: RecycleBinActivity)

    /** What the delete of the selected files hands the file dialog (`app/ui/handlers/ActivityActionHandler`'s last branch); this bin selects nothing, so it never runs. */
    class DeleteCallback(val activity: RecycleBinActivity)

    inner class RecycleAdapter : RecyclerView.Adapter<RecycleAdapter.Holder>() {
        var dataList: List<FileModel> = items
        var hasData = false
        /** Never: this bin has no selection mode. */
        val isSelectMode: Boolean get() = false

        fun refreshList() = this@RecycleBinActivity.refreshList()

        /** None: this bin selects nothing (`app/ui/handlers/SwitchFunction1` 10 acts on the selected ones). */
        fun selectedItems(): List<FileModel> = emptyList()

        inner class Holder(view: View) : RecyclerView.ViewHolder(view) {
            val icon: AppCompatImageView = view.findViewById(R.id.iv_icon)
            val name: AppCompatTextView = view.findViewById(R.id.tv_name)
            val hint: AppCompatTextView = view.findViewById(R.id.tv_hint)
        }

        override fun getItemCount(): Int = dataList.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
            Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_recycle_bin, parent, false))

        @SuppressLint("StringFormatInvalid")
        override fun onBindViewHolder(holder: Holder, position: Int) {
            val fileModel = dataList[position]
            holder.icon.setImageResource(
                when (fileModel.type) {
                    1 -> R.drawable.ic_pdf
                    2 -> R.drawable.ic_word
                    3 -> R.drawable.ic_excel
                    4 -> R.drawable.ic_ppt
                    5 -> R.drawable.ic_txt
                    6 -> R.drawable.ic_picture
                    7 -> R.drawable.ic_rtf
                    else -> R.drawable.ic_unknow
                }
            )
            holder.name.text = fileModel.name
            val left = (RETENTION_DAYS - fileModel.daysSinceDeleted).coerceAtLeast(0)
            holder.hint.text = getString(if (left > 1) R.string.str022a else R.string.str0229, left.toString())
            holder.itemView.setOnClickListener {
                FileRecycleOperateBottomDialog(this@RecycleBinActivity, fileModel, this@RecycleBinActivity).showDialog()
            }
        }
    }

    companion object {
        const val EXTRA_FROM = "from"
        const val RETENTION_DAYS = 30

        /** Opens the bin; [from] tells which screen asked (1 the home screen, 2 after a move to the bin). */
        @JvmStatic
        fun start(from: Int, context: Context) {
            context.startActivity(Intent(context, RecycleBinActivity::class.java).putExtra(EXTRA_FROM, from))
        }
    }
}
