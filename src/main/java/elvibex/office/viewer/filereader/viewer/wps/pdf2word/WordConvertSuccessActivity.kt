package elvibex.office.viewer.filereader.viewer.wps.pdf2word

import android.content.Context
import android.content.Intent
import app.convert.MediaItem
import app.convert.MediaRepository
import elvibex.office.viewer.filereader.convert.ConvertSuccessActivity
import java.io.File

/** PDF to Word's (and PDF to text's) result screen: the result screen for the document made. */
class WordConvertSuccessActivity : ConvertSuccessActivity() {

    companion object {
        fun start(context: Context, file: File, pageCount: Int) {
            MediaRepository.getItems().apply {
                clear()
                add(MediaItem(file.absolutePath, file.name, pageCount, file.absolutePath, file.length(), false))
            }
            context.startActivity(Intent(context, WordConvertSuccessActivity::class.java))
        }
    }
}
