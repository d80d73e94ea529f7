package elvibex.office.viewer.filereader.utils

import android.content.Context
import android.os.Build
import android.os.storage.StorageManager
import lib.common.base.activity.analytics.BaseAnalytics

object FileUtils {
    /** Sends a file event and its value to the analytics service. */
    @JvmStatic
    fun log(event: String, value: String) {
        BaseAnalytics.logAppEvent("file", event, value)
    }

    /** Sends one of the viewer's events ([category], [event]) to the analytics service. */
    @JvmStatic
    fun logEvent(category: String, event: String) {
        BaseAnalytics.logAppEvent("viewer", category, event)
    }

    /** Sends the viewer's delete event to the analytics service. */
    @JvmStatic
    fun deleteFile(event: String) {
        BaseAnalytics.logAppEvent("viewer", event, "")
    }

    /** Sends the viewer's SD card access event to the analytics service. */
    @JvmStatic
    fun grantSdCardPermission(category: String, event: String) {
        BaseAnalytics.logAppEvent("viewer", category, event)
    }

    /** Counts a request for the storage permission, by where it came from ([source]). */
    @JvmStatic
    fun onPermissionRequested(source: Int, context: Context) {
        BaseAnalytics.logAppEvent("permission", "request", source.toString())
    }

    /** The root folder of the first removable storage volume (an SD card), or null. */
    @JvmStatic
    fun getExternalSdCardPath(context: Context): String? {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) return null
        val storageManager = context.getSystemService(StorageManager::class.java) ?: return null
        return storageManager.storageVolumes
            .firstOrNull { it.isRemovable }
            ?.directory
            ?.absolutePath
    }

    /** Sends a file action (a delete, a move to the recycle bin) to the analytics service. */
    @JvmStatic
    fun logAction(action: String) {
        BaseAnalytics.logAppEvent("file", action, "")
    }

    /** Sends a list state (the type tabs shown or not) to the analytics service. */
    @JvmStatic
    fun markDirty(event: String, value: Boolean) {
        BaseAnalytics.logAppEvent("file", event, value.toString())
    }

    /** Sends a shown message and its value to the analytics service. */
    @JvmStatic
    fun showToast(event: String, value: String) {
        BaseAnalytics.logAppEvent("toast", event, value)
    }
}
