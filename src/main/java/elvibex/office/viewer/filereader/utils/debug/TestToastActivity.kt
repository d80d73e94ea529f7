/*
 * Inflates the toast test screen and binds its three buttons, each to a listener built from a code
 * and this activity; the plain and simple buttons share code 7 but go to different dispatcher
 * classes, and the activity keeps none of the listeners.
 */
package elvibex.office.viewer.filereader.utils.debug

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import app.click.ClickDispatcher3
import app.click.ClickRouter
import app.listeners.ClickDispatcher
import elvibex.office.viewer.filereader.R

/** The toasts' test screen: the app's toast, with and without its icon. */
class TestToastActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_test_toast)
        findViewById<View>(R.id.btn_toast_plain).setOnClickListener(ClickDispatcher(7, this))
        findViewById<View>(R.id.btn_toast_icon).setOnClickListener(ClickRouter(3, this))
        findViewById<View>(R.id.btn_toast_simple).setOnClickListener(ClickDispatcher3(7, this))
    }
}
