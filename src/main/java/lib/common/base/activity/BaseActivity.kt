package lib.common.base.activity

import app.editlog.SystemBarUtils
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

    /** The screen's page events: shown ([onStart]), hidden ([onStop]), closed ([onDestroy]). */
    open fun onStartTracking() {}

    open fun onStopTracking() {}

    open fun onEndTracking() {}

    /** The files have changed: a screen that lists them reads them again. */
    open fun refreshList() {}

    /** Another version's refresh that waited for the screen (`app/dispatch/DispatchTask` 11): the list is read again. */
    fun applyPendingUpdate() = refreshList()

    /** A step of the loading dialog: a screen waiting for the file index closes it once the index has loaded. */
    open fun completeLoading() {}

    override fun onStart() {
        super.onStart()
        onStartTracking()
    }

    override fun onStop() {
        super.onStop()
        onStopTracking()
    }

    /** The navigation bar's colour (its background view from Android 15, drawn edge to edge). */
    fun applyNavigationBarColor(color: Int) = SystemBarUtils.setNavigationBarColor(window, color, false, null)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (!interceptBack()) {
                    isEnabled = false
                    onBackPressedDispatcher.onBackPressed()
                    isEnabled = true
                }
            }
        })
        initData()
        initViews()
    }

    override fun onDestroy() {
        super.onDestroy()
        onEndTracking()
        cancel()
    }
}
