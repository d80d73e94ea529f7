/*
 * Shows the merged PDF whose path and request type PDFMergePreviewActivity.start passes in, with
 * its name and size, and buttons to open it, share it or go home. initData must run before
 * initViews, which builds its File from path.
 */
package elvibex.office.viewer.filereader.merge.view

import android.content.Context
import android.content.Intent
import android.text.format.Formatter
import android.view.View
import android.widget.TextView
import app.cache.model.FileModel
import elvibex.office.viewer.filereader.R
import file.FileOpenHelper
import filedoc.open.DocumentOpener
import host.ConvertHost
import java.io.File
import merge.MergeResultStore

/** The merged PDF: its name and size; open it, share it, or go home. */
class PDFMergeSuccessActivity : ConvertHost() {
    var path = ""
    var mergeMode = 0

    override fun getLayoutId(): Int = R.layout.activity_tool_success

    override fun initData() {
        // A missing extra gives an empty path; File("") then reports a length of 0, shown as a
        // size of zero.
        path = intent.getStringExtra(EXTRA_PATH) ?: ""
        mergeMode = intent.getIntExtra(PDFMergePreviewActivity.EXTRA_REQUEST_TYPE, 0)
    }

    override fun initViews() {
        val file = File(path)
        findViewById<TextView>(R.id.tv_title).setText(R.string.merge_done)
        findViewById<TextView>(R.id.tv_name).text = file.name
        findViewById<TextView>(R.id.tv_info).text = Formatter.formatFileSize(this, file.length())
        findViewById<View>(R.id.iv_back).setOnClickListener { finish() }
        findViewById<View>(R.id.tv_open).setOnClickListener { DocumentOpener.processFile(this, path, "", 8, false) }
        findViewById<View>(R.id.tv_share).setOnClickListener {
            // Shared as a one-item list of FileModel built from the file, with the merge_share
            // string.
            FileOpenHelper.shareFiles(this, listOf(FileModel.fromFile(file)), getString(R.string.merge_share))
        }
        findViewById<View>(R.id.tv_home).setOnClickListener { DocumentOpener.openHome(this) }
    }

    /** Where app/callback/ViewActionFunction 6 (another version's open button) takes the merged file from; nothing here makes that branch. */
    var useSingleResult = false
    val viewModel get() = MergeResultStore

    /** The screen the merge was started from, for the event log. */
    fun sourceName(): String = mergeMode.toString()

    companion object {
        const val EXTRA_PATH = "path"

        fun start(context: Context, path: String, requestType: Int) {
            context.startActivity(
                Intent(context, PDFMergeSuccessActivity::class.java).putExtra(EXTRA_PATH, path)
                    .putExtra(PDFMergePreviewActivity.EXTRA_REQUEST_TYPE, requestType)
            )
        }
    }
}
