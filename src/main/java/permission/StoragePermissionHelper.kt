package permission

import android.Manifest
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.Settings
import androidx.activity.result.ActivityResultLauncher
import androidx.core.app.ActivityCompat
import helper.MediaAccess
import androidx.core.content.ContextCompat
import lib.common.base.activity.analytics.BaseAnalytics

/**
 * The storage permission: all-files access from Android 11 (granted in the system settings), the
 * read and write permissions before it (asked for with the system's dialog).
 */
object StoragePermissionHelper {

    @JvmField
    val PERMISSIONS = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)

    @JvmField
    val permissions = PERMISSIONS

    /** [request] asked the system for the permission. */
    const val REQUESTED = 1

    /** [request] did not ask: the user turned it down before and should be told why it is needed. */
    const val SHOW_RATIONALE = 2

    /** [request] did not ask: the user turned it down for good; only the app's settings can grant it. */
    const val DENIED_FOR_GOOD = 3

    private const val PREFS = "storage_permission"
    private const val KEY_ASKED = "asked"

    @JvmStatic
    fun hasStoragePermission(context: Context): Boolean =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Environment.isExternalStorageManager()
        } else {
            PERMISSIONS.all { ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED }
        }

    @JvmStatic
    fun hasPermission(context: Context): Boolean = hasStoragePermission(context)

    @JvmStatic
    fun hasAll(context: Context): Boolean = hasStoragePermission(context)

    @JvmStatic
    fun shouldShowRationale(activity: Activity): Boolean =
        PERMISSIONS.any { ActivityCompat.shouldShowRequestPermissionRationale(activity, it) }

    /** True when every permission of a request's result was granted. */
    @JvmStatic
    fun granted(activity: Activity, permissions: Array<out String>, grantResults: IntArray): Boolean =
        permissions.isNotEmpty() && grantResults.size == permissions.size &&
            grantResults.all { it == PackageManager.PERMISSION_GRANTED }

    /**
     * Asks for the read and write permissions with [requestCode]. With [checkFirst] it asks only
     * when the system would show its dialog: it answers [SHOW_RATIONALE] or [DENIED_FOR_GOOD]
     * instead when the user turned the permission down before. Otherwise it answers [REQUESTED].
     */
    @JvmStatic
    fun request(activity: Activity, requestCode: Int, checkFirst: Boolean): Int {
        val prefs = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        if (checkFirst) {
            if (shouldShowRationale(activity)) return SHOW_RATIONALE
            if (prefs.getBoolean(KEY_ASKED, false)) return DENIED_FOR_GOOD
        }
        prefs.edit().putBoolean(KEY_ASKED, true).apply()
        ActivityCompat.requestPermissions(activity, PERMISSIONS, requestCode)
        return REQUESTED
    }

    @JvmStatic
    fun requestStoragePermission(activity: Activity, requestCode: Int, checkFirst: Boolean): Int =
        request(activity, requestCode, checkFirst)

    @JvmStatic
    fun check(activity: Activity, requestCode: Int, checkFirst: Boolean): Int = request(activity, requestCode, checkFirst)

    /** Opens the system page where the user grants this app all-files access (Android 11 and later). */
    @JvmStatic
    fun request(activity: Activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            ActivityCompat.requestPermissions(activity, PERMISSIONS, 1350)
            return
        }
        try {
            activity.startActivity(
                Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, Uri.parse("package:" + activity.packageName))
            )
        } catch (e: ActivityNotFoundException) {
            activity.startActivity(Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION))
        }
    }

    @JvmStatic
    fun checkStoragePermission(activity: Activity) = request(activity)

    @JvmStatic
    fun handleResult(activity: Activity, permissions: Array<out String>, grantResults: IntArray) =
        granted(activity, permissions, grantResults)

    /** Asks for access of the kind [type]: 4096 all-files access, else the read and write permissions (request 201). */
    @JvmStatic
    fun request(type: Int, activity: Activity) {
        if (type == 4096) request(activity) else ActivityCompat.requestPermissions(activity, PERMISSIONS, 201)
    }

    /** The permission's event [name] in the event log; [immediate] sends it at once. */
    @JvmStatic
    fun logEvent(context: Context, name: String, immediate: Boolean) = BaseAnalytics.logEvent(context, name, null, immediate)

    @JvmStatic
    fun onMediaAccessChecked(activity: Activity) = request(activity)

    /** Asks for the photos through [launcher] where the screen has one (`CallbackDispatcher` 13, `helper.PermissionRequester`). */
    @JvmStatic
    fun request(activity: Activity, launcher: ActivityResultLauncher<Array<String>>?) {
        launcher?.launch(MediaAccess.PERMISSIONS)
    }

    @JvmStatic
    fun prompt(activity: Activity) = request(activity)
}
