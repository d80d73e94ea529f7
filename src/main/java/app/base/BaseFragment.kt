package app.base

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import app.dispatch.PageBitmap
import app.fragment.CoreFragment
import app.state.ScreenState

abstract class BaseFragment : CoreFragment(), DelayedActionHost {
    final override var isPending: Boolean = false

    final override var lastTime: Long = 0L

    final override val handler: Handler = Handler(Looper.getMainLooper())

    final override val runnable: Runnable = PageBitmap(11, this)

    override fun onActivityAvailable(activity: FragmentActivity) {
        // Uses hostActivity() rather than the passed activity; no host hook runs while hostActivity() is null.
        val hostActivity = hostActivity() ?: return
        onHostResume(hostActivity)
    }

    final override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The view is still created when hostActivity() is null; onHostCreate is then skipped and not retried
        // here.
        val activity = hostActivity()
        if (activity != null) {
            onHostCreate(activity)
        }
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onViewDestroyed() {
        super.onViewDestroyed()
        // When hostActivity() is null, both host teardown and the ScreenState reset are skipped, leaving the
        // flag unchanged.
        val activity = hostActivity() ?: return
        onHostDestroy(activity)
        ScreenState.active = false
    }

    override fun refreshState() {
        refreshNow()
    }

    final override val isReady: Boolean
        get() = isInFront
}
