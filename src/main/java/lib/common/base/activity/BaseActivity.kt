package lib.common.base.activity

import android.os.Bundle
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel

/**
 * A screen built from one layout: [initData] reads what it is given, [initViews] binds the layout.
 * Its coroutines run on the main thread and end with the screen.
 */
abstract class BaseActivity : AppCompatActivity(), CoroutineScope by MainScope() {

    abstract fun getLayoutId(): Int

    abstract fun initViews()

    abstract fun initData()

    open fun getFeedbackEmail(): String = ""

    open fun getFeedbackTitle(): String = ""

    /** True when the screen has handled the back press itself. */
    open fun interceptBack(): Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (!interceptBack()) {
                    isEnabled = false
                    onBackPressedDispatcher.onBackPressed()
                }
            }
        })
        initData()
        initViews()
    }

    override fun onDestroy() {
        super.onDestroy()
        cancel()
    }
}
