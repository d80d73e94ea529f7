package elvibex.office.viewer.filereader.utils.debug

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import app.convert.MediaItem
import app.convert.MediaRepository
import elvibex.office.viewer.filereader.R
import elvibex.office.viewer.filereader.convert.ConvertSuccessActivity
import strings.StringLookup
import java.io.File

/** The result pages' debug screen: opens the conversion result screen on a set file. */
class DebugPageActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_debug_page)
        // app/ui/handlers/SwitchClickListener 4 inline; its ConvertedFiles, FileItem and FileNames.nameOf are MediaRepository, MediaItem and File.name
        findViewById<View>(R.id.btn_convert_success).setOnClickListener {
            val file = File(StringLookup.decode("", ""))
            val list = MediaRepository.getItems()
            list.clear()
            list.add(MediaItem(file.path, file.name, 4, "", file.length(), false))
            ConvertSuccessActivity.start(this, 100, 99)
        }
    }
}
