package app.update

import toggle.ToggleListener
import android.app.Activity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.IntentSenderRequest
import app.action.AnimationEndListener
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateOptions
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.UpdateAvailability
import com.google.android.gms.tasks.OnCompleteListener
import logging.Logger

/** An [UpgradeManager]'s side of Google Play's update manager: it asks Play for the app's update and starts its flow. */
open class UpdateManager {
    var manager: AppUpdateManager? = null
    var launcher: ActivityResultLauncher<IntentSenderRequest>? = null
    var installHandler: InstallStateHandler? = null
    @JvmField
    var animationEndListener: AnimationEndListener? = null
    /** Told whether there is a new version (`UpgradeManager` sets `app/callback/ListenerAdapter`). */
    var adapter: ToggleListener? = null

    /** The remote config's switches of the update dialog's variants; none here (no remote config). */
    var featureFlags: FeatureFlags? = null

    class FeatureFlags(private val enabled: Set<Int>) {
        fun isEnabled(index: Int) = index in enabled
    }

    /** Set by the update dialog's upgrade (app/click/ClickDispatcher3 13) from the dialog's channel; no line shows what reads it. */
    var matchesChannel = false

    /** What Play said at the last check; null before it or when the check failed. */
    var state: AppUpdateInfo? = null

    /** Receives the check's answer: null when Play could not be asked. */
    fun interface UpdateCallback {
        fun onResult(info: AppUpdateInfo?)
    }

    /** Asks Play for the update; [callback] gets its answer. */
    @Suppress("UNCHECKED_CAST")
    fun check(callback: UpdateCallback) {
        val task = manager?.appUpdateInfo ?: return callback.onResult(null)
        task.addOnSuccessListener { state = it; callback.onResult(it) }
            .addOnFailureListener(FailureListener(this, callback))
            .addOnCanceledListener(CancelListener(this, callback))
            .addOnCompleteListener(CompleteListener(this) as OnCompleteListener<AppUpdateInfo>)
    }

    /** 1: an update can be installed, 2: one is already under way, 3: none. */
    fun checkState(info: AppUpdateInfo?): Int = when (info?.updateAvailability()) {
        UpdateAvailability.UPDATE_AVAILABLE -> if (info.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) 1 else 3
        UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS -> 2
        else -> 3
    }

    /** Starts Play's flow for the update [state] holds. */
    fun requestUpdate(activity: Activity) {
        val info = state ?: return
        val launcher = launcher ?: return
        manager?.startUpdateFlowForResult(info, launcher, AppUpdateOptions.defaultOptions(AppUpdateType.FLEXIBLE))
    }

    companion object {
        @JvmStatic
        fun log(message: String) = Logger.log("UpdateManager", message)
    }
}
