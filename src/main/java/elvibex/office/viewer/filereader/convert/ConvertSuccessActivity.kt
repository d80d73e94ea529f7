package elvibex.office.viewer.filereader.convert

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.cache.model.FileModel
import app.click.ViewActionHandler
import app.ui.handlers.ActionClickListener
import app.convert.MediaRepository
import elvibex.office.viewer.filereader.R
import host.ConvertHost
import java.io.File

/**
 * A conversion's result screen: the file made (the first of [MediaRepository]'s items), saved in the app's
 * folder and indexed; Open opens it. [type] is the conversion (2 PPT, 3 Word, 4 Excel, 5 TXT to PDF).
 */
open class ConvertSuccessActivity : ConvertHost() {

    companion object {
        const val EXTRA_TYPE = "type"
        const val EXTRA_FROM = "from"

        fun start(context: Context, type: Int, fromSource: Int) {
            context.startActivity(Intent(context, ConvertSuccessActivity::class.java).putExtra(EXTRA_TYPE, type).putExtra(EXTRA_FROM, fromSource))
        }
    }

    val type: Int get() = intent.getIntExtra(EXTRA_TYPE, 0)

    // what `app/click/ViewActionHandler` 8 (Open) reads: the conversion and where it was started from, the file made
    val convertType get() = type
    val sourceType get() = intent.getIntExtra(EXTRA_FROM, 0)

    fun getTypeName() = when (type) { 2 -> "ppt"; 3 -> "word"; 4 -> "excel"; 5 -> "txt"; else -> "pdf" }

    fun getConvertStore() = MediaRepository

    /** Another version's result animation (`app/dispatch/ViewActionTask` 18 runs it to its end); no built layout has it. */
    var motionLayout: androidx.constraintlayout.motion.widget.MotionLayout? = null

    /** Another version's result refresh (`app/dispatch/ViewActionTask` 18); this screen shows its result once, in [initViews]. */
    fun updateResult() {}

    override fun getLayoutId() = R.layout.activity_convert_success

    override fun initData() {}

    override fun initViews() {
        val item = MediaRepository.getItems().firstOrNull() ?: return finish()
        val model = FileModel.fromFile(File(item.path))
        findViewById<ImageView>(R.id.iv_icon).setImageResource(if (model.type == 2) R.drawable.ic_word else if (model.type == 5) R.drawable.ic_txt else R.drawable.ic_pdf)
        findViewById<TextView>(R.id.tv_name).text = item.name
        findViewById<TextView>(R.id.tv_path).text = item.displayPath
        findViewById<View>(R.id.iv_back).setOnClickListener(ActionClickListener(16, this))
        findViewById<View>(R.id.tv_open).setOnClickListener { ViewActionHandler(8, this).invoke(it) }
    }
}
