package elvibex.office.viewer.filereader.utils.debug

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import elvibex.office.viewer.filereader.R
import elvibex.office.viewer.filereader.test.TestFileUploadActivity

/** The debug menu: the purchase debug screen and the file upload test. */
class DebActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_deb)
        // app/factory/PageBitmap 3 and app/ui/handlers/SwitchFunction0 3, inline until those dispatchers build
        findViewById<View>(R.id.btn_debug_iap).setOnClickListener { startActivity(Intent(this, DebugIapActivity::class.java)) }
        findViewById<View>(R.id.btn_test_file_upload).setOnClickListener {
            startActivity(Intent(this, TestFileUploadActivity::class.java))
        }
    }
}
