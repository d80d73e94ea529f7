package elvibex.office.viewer.filereader.utils.debug

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import app.dialog.rename.MultiActionClickListener
import billing.PurchaseDebugHelper
import elvibex.office.viewer.filereader.R
import kotlin.jvm.internal.Ref

/** The premium page's debug screen: its button asks the billing library to mark the purchase on, then off. */
class DebugIapPageActivity : AppCompatActivity() {
    val purchaseHelper = PurchaseDebugHelper()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_debug_iap_page)
        findViewById<View>(R.id.btn_toggle_purchase).setOnClickListener(MultiActionClickListener(Ref.IntRef(), this, 0))
    }
}
