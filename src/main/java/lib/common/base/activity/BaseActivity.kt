package lib.common.base.activity

import android.os.Bundle
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity

/** A screen built from one layout: [initViews] binds it, [initData] fills it. */
abstract class BaseActivity : AppCompatActivity() {

    abstract fun getLayoutId(): Int

    abstract fun initViews()

    abstract fun initData()

    abstract fun getFeedbackEmail(): String

    abstract fun getFeedbackTitle(): String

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
        initViews()
        initData()
    }
}
