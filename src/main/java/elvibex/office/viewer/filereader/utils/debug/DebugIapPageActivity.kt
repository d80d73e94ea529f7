package elvibex.office.viewer.filereader.utils.debug

import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import billing.PurchaseDebugHelper
import elvibex.office.viewer.filereader.R
import kotlin.jvm.internal.Ref

/** The premium page's debug screen: its button asks the billing library to mark the purchase on, then off. */
class DebugIapPageActivity : AppCompatActivity() {
    val purchaseHelper = PurchaseDebugHelper()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_debug_iap_page)
        val clicks = Ref.IntRef()
        val result: (Boolean) -> Unit = { done -> Toast.makeText(this, done.toString(), Toast.LENGTH_SHORT).show() }
        // app/dialog/rename/MultiActionClickListener 0, inline (its other branches need left-out classes)
        findViewById<View>(R.id.btn_toggle_purchase).setOnClickListener {
            purchaseHelper.setPurchased(clicks.element % 2 == 0, result)
            clicks.element++
        }
    }
}
