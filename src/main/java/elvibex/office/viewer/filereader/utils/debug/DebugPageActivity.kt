package elvibex.office.viewer.filereader.utils.debug

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import app.ui.handlers.SwitchClickListener
import elvibex.office.viewer.filereader.R

/** The result pages' debug screen: opens the conversion result screen on a set file. */
class DebugPageActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_debug_page)
        findViewById<View>(R.id.btn_convert_success).setOnClickListener(SwitchClickListener(4, this))
    }
}
