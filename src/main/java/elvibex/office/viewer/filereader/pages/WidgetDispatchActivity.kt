package elvibex.office.viewer.filereader.pages

import app.cache.model.FileModel
import elvibex.office.viewer.filereader.R
import elvibex.office.viewer.filereader.data.loadfile.LoadFileRepo
import elvibex.office.viewer.filereader.process.ProcessFileUtil
import host.ConvertHost
import strings.StringLookup as StringDecoder
import java.io.File

/** The target of a pinned file shortcut: opens the file it names through the file screens' open path. */
class WidgetDispatchActivity : ConvertHost() {

    override fun getLayoutId() = R.layout.activity_widget_dispatch

    override fun initData() {
        val path = intent.getStringExtra(StringDecoder.decode("", ""))
        if (path.isNullOrEmpty() || !File(path).isFile) {
            finish()
            return
        }
        val file = LoadFileRepo.getInstance(this).findFile(path) ?: FileModel.fromFile(File(path))
        ProcessFileUtil.openFileWithPasswordCheck(this, file, 0)
    }

    override fun initViews() {}

    // Once the viewer is in front, the shortcut's screen is done
    override fun onStop() {
        super.onStop()
        finish()
    }
}
