package elvibex.office.viewer.filereader.pages

import adapters.DocumentAdapter
import android.content.Context
import android.content.Intent
import android.os.Build
import android.print.PrintManager
import android.view.View
import android.widget.TextView
import app.cache.model.FileModel
import elvibex.office.viewer.filereader.R
import elvibex.office.viewer.filereader.pages.list.FileSelectAdapter
import elvibex.office.viewer.filereader.compress.DorriRaActivity
import elvibex.office.viewer.filereader.lock.PdfLock
import elvibex.office.viewer.filereader.process.ProcessFileUtil
import elvibex.office.viewer.filereader.split.view.PDFSplitPlanSelectActivity
import elvibex.office.viewer.filereader.viewer.wps.pdf2word.PDF2WordConvertActivity
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import permission.StoragePermissionHelper

/**
 * The home tab's tools' one-file picker, [PdfSelectActivity] for the kind of file the tool [mode] takes:
 * 1 split, 2 Word to PDF, 3 PDF to image, 4 PDF to text, 5 print, 6 compress, 7 lock, 8 unlock, 9 PPT to PDF,
 * 10 TXT to PDF, 11 PDF to Word, 12 Excel to PDF. A locked PDF asks for its password before its tool starts.
 */
class FileSelectActivity : PdfSelectActivity() {

    companion object {
        fun start(context: Context, mode: Int, fromPending: Boolean = false) {
            val intent = Intent(context, FileSelectActivity::class.java)
            intent.putExtra(EXTRA_MODE, mode)
            if (fromPending) intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            context.startActivity(intent)
        }

        /** Starts the picker again for the tool [mode], once the storage access it waited for is granted. */
        fun launch(context: Context, mode: Int, fromPending: Boolean) = start(context, mode, fromPending)
    }

    /** The storage-access wait ([autoCheckPermission]) while the settings screen is in front. */
    var checkJob: Job? = null

    /** Another version's content view (app/dispatch/ViewUpdateTask 15 posts on it); none here. */
    @JvmField var contentView: View? = null

    /**
     * Another version's many-file picker (`app/ui/handlers/ActionClickListener` 12: its modes 1 confirm one file, 2 many,
     * which contradict this picker's tools): this picker takes one file on a tap, so it holds no selection, has no
     * views to change for one and nothing to confirm.
     */
    val selectedFiles: List<FileModel> get() = emptyList()
    val contentLayout: View? get() = contentView

    fun updateViews(selecting: Boolean, searching: Boolean) = Unit

    fun confirmSelection(from: String) = Unit

    /** What the screen is started with again once access is granted: its tool. */
    val storagePath: Int get() = mode

    override val fileType: Int
        get() = when (mode) {
            2 -> 2
            9 -> 4
            10 -> 5
            12 -> 3
            else -> 1
        }

    override val noResultText: Int get() = if (fileType == 1) super.noResultText else R.string.file_select_no_result
    override val noFileText: Int get() = if (fileType == 1) super.noFileText else R.string.file_select_no_file

    override fun createAdapter(listener: DocumentAdapter.OnItemClickListener) = FileSelectAdapter(this, listener)

    override fun initViews() {
        super.initViews()
        if (fileType != 1) findViewById<TextView>(R.id.tv_search).setText(R.string.file_select_title)
        findViewById<View>(R.id.bt_no_permission_go).setOnClickListener {
            StoragePermissionHelper.request(if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) 4096 else 2048, this)
            checkJob?.cancel()
            checkJob = launch { autoCheckPermission() }
        }
    }

    override fun onPick(item: FileModel): Boolean {
        when (mode) {
            2, 9, 10, 12 -> WordPPT2PdfConvertActivity.start(this, item.path, convertType(mode), false)
            1 -> askPdfPassword(item) { password -> PDFSplitPlanSelectActivity.start(this, item.path, password, item.name, 2) }
            4, 11 -> askPdfPassword(item) { password ->
                PDF2WordConvertActivity.start(this, item.path, password, item.name, 2, toText = mode == 4)
            }
            5 -> askPdfPassword(item) { password ->
                getSystemService(PrintManager::class.java).print(item.name, PdfPrintAdapter(item.file, password), null)
            }
            6 -> askPdfPassword(item) { password -> DorriRaActivity.start(this, item.path, password) }
            7 -> askPdfPassword(item) { password -> PdfLock.lock(this, item, password) }
            8 -> askPdfPassword(item) { password -> PdfLock.unlock(this, item, password) }
            // PDF to image as PdfSelectActivity hands it on
            else -> ProcessFileUtil.open(this, item, 3)
        }
        return true
    }

    override fun onDestroy() {
        checkJob?.cancel()
        super.onDestroy()
    }

    /** WordPPT2PdfConvertActivity's kinds: 1 Word, 2 PPT, 3 Excel, 4 TXT. */
    private fun convertType(mode: Int) = when (mode) {
        9 -> 2
        12 -> 3
        10 -> 4
        else -> 1
    }
}
