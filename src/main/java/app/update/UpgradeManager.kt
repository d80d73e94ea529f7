/*
 * A base class that ties Play in-app updates to an activity. attachActivity fills a lazily created
 * helper with an update manager, a result launcher, an install-state listener and two callbacks,
 * then hands off to the subclass through onAttached. release undoes the listener registration and
 * clears pending handler posts, and tryShow acts on the helper's checked state. Subclasses supply
 * the helper and the attach hook.
 */
package app.update

import app.callback.ListenerAdapter
import elvibex.office.viewer.filereader.R
import android.app.Activity
import android.os.Handler
import android.os.Looper
import app.action.AnimationEndListener
import lib.common.base.activity.BaseActivity
import app.component.AppComponent
import androidx.activity.result.contract.ActivityResultContracts.StartIntentSenderForResult
import app.delegate.UiDelegate
import app.result.UpdateResultCallback
import app.runnable.DelayedLoadRunnable
import lib.common.base.activity.BaseActivity as ActivityHost
import app.util.AdPresenter
import com.google.android.play.core.appupdate.AppUpdateManagerFactory

abstract class UpgradeManager {
    var listener: AdPresenter? = null
    var host: ActivityHost? = null
    @JvmField
    var helper: UpdateManager? = null
    val mainHandler = Handler(Looper.getMainLooper())

    /**
     * This calls registerForActivityResult, which AndroidX only allows before the activity is
     * started, so it must run early, such as in onCreate.
     */
    fun attachActivity(activity: BaseActivity) {
        host = activity
        val h = getHelper()
        // The update manager is made once per helper and reused on later attaches; the launcher
        // and install handler are replaced on each attach.
        if (h.manager == null) {
            h.manager = AppUpdateManagerFactory.create(activity)
        }
        val st = h.manager
        h.manager = st
        h.launcher = activity.registerForActivityResult(
            StartIntentSenderForResult(),
            UpdateResultCallback(7, h)
        )
        h.installHandler = InstallStateHandler(h)

        // Registration failures are only printed, so attaching continues without the install
        // listener.
        try {
            st?.registerListener(h.installHandler!!)
        } catch (t: Throwable) {
            t.printStackTrace()
        }
        getHelper().animationEndListener = AnimationEndListener(this, activity)
        getHelper().adapter = ListenerAdapter(this)
        onAttached(activity)
    }

    /**
     * Creates the helper lazily on first use; later calls return the same instance until helper is
     * set again.
     */
    fun getHelper(): UpdateManager {
        if (helper == null) {
            helper = createHelper()
        }
        return helper!!
    }

    abstract fun createHelper(): UpdateManager

    abstract fun onAttached(host: ActivityHost)

    open fun showAd(presenter: AdPresenter) {
        val h = host
        if (h != null) presenter.show(h)
    }

    open fun onReset() {}

    fun release() {
        // Passing null removes every pending post on this handler, including a load queued by
        // scheduleLoad.
        mainHandler.removeCallbacksAndMessages(null)
        val h = helper
        if (h != null) {
            val l = h.installHandler
            if (l != null) {
                try {
                    h.manager?.unregisterListener(l)
                } catch (t: Throwable) {
                    t.printStackTrace()
                }
            }
        }
        onReset()
    }

    open fun notifyFailure(activity: BaseActivity, showToast: Boolean) {
        if (!showToast) {
            val msg = activity.getString(R.string.vS)
            val component = AppComponent.get()
            component.ensureInitialized()
            val uiDelegate = component.settings.delegate as UiDelegate
            val current = AppComponent.get()
            current.ensureInitialized()
            uiDelegate.showToast(current.appContext, msg)
        }
    }

    open fun onShown() {}

    open fun onHidden() {}

    open fun scheduleLoad(activity: BaseActivity) {
        mainHandler.postDelayed(
            DelayedLoadRunnable(9, activity, this),
            200L
        )
    }

    open fun onVisibilityChanged(visible: Boolean) {}

    open fun tryShow(activity: Activity, helper: UpdateManager?) {
        if (helper == null) return
        // State 1 starts the update request, state 3 shows the same toast message as
        // notifyFailure, and any other state does nothing.
        val state = helper.checkState(helper.state)
        when {
            state == 1 -> {
                helper.requestUpdate(activity)
            }

            state == 3 -> {
                val msg = activity.getString(R.string.vS)
                val component = AppComponent.get()
                component.ensureInitialized()
                val uiDelegate = component.settings.delegate as UiDelegate
                val current = AppComponent.get()
                current.ensureInitialized()
                uiDelegate.showToast(current.appContext, msg)
            }
        }
    }
}
