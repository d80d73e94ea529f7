package elvibex.office.viewer.filereader.compress

import android.content.Context
import android.content.Intent
import android.text.format.Formatter
import android.view.View
import android.widget.TextView
import app.cache.model.FileModel
import app.ui.handlers.ActionHandler2
import click.ClickUtils
import compressdata.CompressResults
import elvibex.office.viewer.filereader.R
import file.FileOpenHelper
import filedoc.open.DocumentOpener
import host.ConvertHost
import java.io.File

/** The compressed copy: its size before and after and the share saved; open it, share it, or go home. */
class CompressSuccessActivity : ConvertHost() {
    var path = ""
    var originalSize = 0L

    override fun getLayoutId(): Int = R.layout.activity_tool_success

    override fun initData() {
        path = intent.getStringExtra(EXTRA_PATH) ?: ""
        originalSize = intent.getLongExtra(EXTRA_ORIGINAL_SIZE, 0L)
        CompressResults.results.clear()
        CompressResults.results.add(File(path))
    }

    override fun initViews() {
        val file = File(path)
        val saved = if (originalSize > 0) ((originalSize - file.length()) * 100 / originalSize).toInt().coerceAtLeast(0) else 0
        findViewById<TextView>(R.id.tv_title).setText(R.string.compress_done)
        findViewById<TextView>(R.id.tv_name).text = file.name
        findViewById<TextView>(R.id.tv_info).text = getString(
            R.string.compress_sizes, Formatter.formatFileSize(this, originalSize), Formatter.formatFileSize(this, file.length()), saved
        )
        findViewById<View>(R.id.iv_back).setOnClickListener { finish() }
        findViewById<View>(R.id.tv_open).let { ClickUtils.setClickListener(ActionHandler2(7, this), it) }
        findViewById<View>(R.id.tv_share).setOnClickListener {
            FileOpenHelper.shareFiles(this, listOf(FileModel.fromFile(file)), getString(R.string.merge_share))
        }
        findViewById<View>(R.id.tv_home).setOnClickListener { DocumentOpener.openHome(this) }
    }

    fun getViewModel() = CompressResults

    /**
     * Another version's result step (`app/callback/DelayedRunnable` 10, which nothing posts): it runs once; what it
     * does beyond that can't be read from its lines, and this screen shows its result in [initViews].
     */
    var resultHandled = false

    fun handleResult() {
        resultHandled = true
    }

    fun resultViewModel() = getViewModel()

    /** [getViewModel] under the name `app/click/CallbackDispatcher` 8 uses. */
    fun getResultStore() = getViewModel()

    /** Where the page was opened from, for the result's actions (`app/ui/handlers/ActionDispatcher` 8). */
    var source = ""
    val resultActions = ResultActions()

    /**
     * Another version's result actions (`ActionDispatcher` 8 sets the file and runs action 3 on it): what an action's
     * number does can't be read from the lines, so [perform] does nothing; nothing here calls the branch.
     */
    class ResultActions {
        var source = ""
        var path = ""
        var name = ""

        fun setFile(path: String, name: String) {
            this.path = path
            this.name = name
        }

        fun perform(action: Int) {}
    }

    companion object {
        /** Where the page was opened from, for its events: only the compress tool opens it here. */
        @JvmStatic
        fun getFromTag(): String = ""

        @JvmStatic
        fun getResultTag(): String = getFromTag()

        const val EXTRA_PATH = "path"
        const val EXTRA_ORIGINAL_SIZE = "original_size"

        fun start(context: Context, path: String, originalSize: Long) {
            context.startActivity(
                Intent(context, CompressSuccessActivity::class.java).putExtra(EXTRA_PATH, path).putExtra(EXTRA_ORIGINAL_SIZE, originalSize)
            )
        }
    }
}
