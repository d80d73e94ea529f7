/*
 * Ties a CoreActivity subclass into DelayedActionHost. Its create, resume and destroy callbacks
 * each call the superclass first and then the matching onHost hook. Destroy also clears
 * ScreenState.active. Each instance keeps its own pending flag, timestamp, handler and runnable,
 * and readiness reads the inherited ready flag.
 */
package app.base

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import app.callback.CallbackTask
import app.core.CoreActivity
import app.state.ScreenState

abstract class BaseActivity : CoreActivity(), DelayedActionHost {
    final override var isPending: Boolean = false

    final override var lastTime: Long = 0L

    /**
     * Bound to the main looper, so anything posted to it runs on the UI thread.
     */
    final override val handler: Handler = Handler(Looper.getMainLooper())

    final override val runnable: Runnable = CallbackTask(18, this)

    @SuppressLint("MissingSuperCall")
    final override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        onHostCreate(this)
    }

    @SuppressLint("MissingSuperCall")
    override fun onDestroy() {
        super.onDestroy()
        onHostDestroy(this)
        // Reset only after onHostDestroy, so the teardown hook still sees the earlier value.
        ScreenState.active = false
    }

    @SuppressLint("MissingSuperCall")
    override fun onResume() {
        super.onResume()
        onHostResume(this)
    }

    final override val isReady: Boolean
        get() = ready
}
