package core.lib.app.common.ui

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/**
 * The base of a screen shown when the app can't start normally: its layout, then [initContent] reads
 * what it was given and [showRetryDialog] offers the way out.
 */
abstract class BaseActivity : AppCompatActivity() {

    abstract fun getLayoutId(): Int

    abstract fun initContent()

    abstract fun showRetryDialog()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        initContent()
        showRetryDialog()
    }
}
