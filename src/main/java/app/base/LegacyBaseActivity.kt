/*
 * Applies the same DelayedActionHost wiring to a StorageAccessActivity. Each lifecycle callback
 * forwards to its onHost hook after the superclass call, refreshState runs refreshNow, and destroy
 * clears ScreenState.active. Unlike BaseActivity, onCreate is not final here, so subclasses may
 * override it.
 */
package app.base

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import app.dispatch.DispatchTask
import app.state.ScreenState
import app.storage.StorageAccessActivity

abstract class LegacyBaseActivity : StorageAccessActivity(), DelayedActionHost {
    final override var isPending: Boolean = false

    final override var lastTime: Long = 0L

    final override val handler: Handler = Handler(Looper.getMainLooper())

    final override val runnable: Runnable = DispatchTask(11, this)

    override fun refreshState() {
        refreshNow()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        onHostCreate(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        onHostDestroy(this)
        // Cleared after onHostDestroy, so the host teardown still reads the old flag.
        ScreenState.active = false
    }

    override fun onResume() {
        super.onResume()
        onHostResume(this)
    }

    final override val isReady: Boolean
        get() = ready
}
