/*
 * Inflates the debug menu and binds its two buttons; each tap builds an object from a code and
 * this activity and invokes it at once.
 */
package elvibex.office.viewer.filereader.utils.debug

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import app.factory.PageBitmap
import app.ui.handlers.SwitchFunction0
import elvibex.office.viewer.filereader.R

/** The debug menu: the purchase debug screen and the file upload test. */
class DebActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_deb)
        // Built anew on every tap, so no state carries over between clicks.
        findViewById<View>(R.id.btn_debug_iap).setOnClickListener { PageBitmap(3, this)() }
        findViewById<View>(R.id.btn_test_file_upload).setOnClickListener { SwitchFunction0(3, this)() }
    }
}
