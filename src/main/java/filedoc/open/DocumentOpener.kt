/*
 * Acts as a static entry point, exposed to Java through @JvmStatic and @JvmField, for opening,
 * sharing, renaming and registering document files and for logging storage-permission steps.
 * Nearly every method first checks the shared sessionState. While it is null, the method does
 * nothing or returns false, 0 or null, so a caller must assign it before these calls have any
 * effect. Opening requests pass through ListUtils.isSupported, turn the caller's type or mode code
 * into a numeric origin code and hand the path to FileOpenHelper. Sharing builds a send intent and
 * wraps it in a chooser, while permission steps are recorded through Analytics, with extra logging
 * below Android 11 (API R).
 */
package filedoc.open

import strings.StringLookup
import C0.UsagePrefs
import androidx.lifecycle.MutableLiveData
import Df.DialogCallbacks
import K9.ListUtils
import elvibex.office.viewer.filereader.data.loadfile.LoadFileRepo
import S.ActionBundle
import S.ChooserListener
import S.Preferences
import app.editlog.Analytics
import X0.AttributeSource
import permission.StoragePermissionHelper
import app.editlog.EditLog
import app.editlog.FunnelReporter
import X0.UsageTracker
import app.cache.model.FileModel
import elvibex.office.viewer.filereader.MainActivity
import elvibex.office.viewer.filereader.R
import elvibex.office.viewer.filereader.base.ProApplication
import elvibex.office.viewer.filereader.viewer.pdf.PdfEditActivity
import android.app.Activity
import apphelper.AppHelper
import android.app.Dialog
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import androidx.fragment.app.FragmentManager
import e9.FileCacheUtils
import lib.common.base.activity.BaseActivity
import l2.FileLauncher
import m1.ImageOverlay
import dialogs.activity.ActionDialog
import file.FileOpenHelper
import w0.RefreshFlags
import logging.Logger
import z0.ThemeHelper
import java.io.File

object DocumentOpener {
    /**
     * Gate for almost every method here, since a null value makes them skip their work. Its
     * application supplies the Context for repository, preference and analytics calls.
     */
    @JvmField
    var sessionState: Preferences? = null

    @JvmField
    var pendingState: Preferences? = null

    @JvmField
    var application: ProApplication? = null

    /**
     * A MutableLiveData created without an argument holds no value until one is set, so observers
     * of these flags receive nothing before then.
     */
    @JvmField
    val pdfReadyFlag = MutableLiveData<Boolean>()

    @JvmField
    val docReadyFlag = MutableLiveData<Boolean>()

    @JvmField
    val imageReadyFlag = MutableLiveData<Boolean>()

    @JvmStatic
    fun fileExists(filePath: String): Boolean {
        // The existence check runs only while sessionState is set, so without a session the answer
        // is false even for a real file.
        if (sessionState != null) {
            return try {
                File(filePath).exists()
            } catch (e: Throwable) {
                e.printStackTrace()
                false
            }
        }
        return false
    }

    @JvmStatic
    fun handleFileAttributes(filePath: String, updateMetadata: Boolean): Int {
        // Returns 0 with no session, when updateMetadata is false, or when anything in the block
        // throws. Otherwise it returns the Int produced by FileCacheUtils.update.
        val ctx = sessionState ?: return 0
        val context = ctx.application
        return runCatching {
            val file = File(filePath)
            // Only an existing file is upserted into LoadFileRepo. A non-null model raises the
            // global RefreshFlags.needsRefresh.
            if (file.exists()) {
                val fileService = LoadFileRepo.getInstance(context)
                val fileModel = fileService.upsertLoadedFile(file)
                if (fileModel != null) {
                    RefreshFlags.needsRefresh = true
                }
            }

            // The metadata update runs even when the file was missing, and its result becomes the
            // return value.
            if (updateMetadata) {
                FileCacheUtils.update(context, filePath, "")
            } else 0
        }.getOrElse { e ->
            Logger.log(
                StringLookup.decode("", ""), e
            )
            // Any failure, including one from the repository, is logged and reported as 0.
            0
        }
    }

    @JvmStatic
    fun isServiceReady(): Boolean {
        // Returns false with no session; otherwise it returns whatever UsagePrefs reports for the
        // session's application.
        return sessionState?.let { s -> UsagePrefs.getInstance(s.application).isReady() } ?: false
    }

    @JvmStatic
    fun openHome(context: Context) {
        sessionState?.let { MainActivity.prepare(context) }
    }

    @JvmStatic
    fun checkFileAccess(activity: Activity): Boolean {
        return sessionState?.let {
            // prepare runs before isGranted, and only the isGranted result is returned.
            ThemeHelper.prepare(activity)
            ThemeHelper.isGranted(activity)
        } ?: false
    }

    /** A step of another version's camera screen (`app/dispatch/DispatchRunnable` 3) whose job can't be read: nothing. */
    @JvmStatic
    fun open(activity: Activity) {}

    /** Runs [action] once the ad check lets it (`app/click/ViewActionHandler` 3): no ad here, so at once. */
    @JvmStatic
    fun runAction(activity: Activity, action: () -> Unit) = AppHelper.checkAndRun(activity, action)

    @JvmStatic
    fun openFile(activity: AppCompatActivity, filePath: String): Boolean {
        return sessionState?.let {
            FileLauncher.open(activity, filePath)
        } ?: false
    }

    @JvmStatic
    fun requestStoragePermission(activity: BaseActivity) {
        // The event name depends on whether the device runs API R or later. It is chosen before
        // the session check but logged only when a session exists.
        val permissionAction = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            StringLookup.decode("", "")
        } else {
            StringLookup.decode("", "")
        }

        sessionState?.let {
            Analytics.logEvent(activity, permissionAction, false)
        }
    }

    @JvmStatic
    fun handleAction(
        step: Int,
        source: String,
    ) {

        sessionState?.let { s ->
            val context = s.application

            // Step codes are 1 for granted, 2 for denied and 3 for dismissed, going by the
            // Analytics calls. Any other value logs nothing.
            when (step) {
                1 -> {
                    Analytics.logGranted(context, source)
                    // Below API R, a granted step also logs flag 1024.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                        Analytics.logFlag(context, 1024)
                    }
                }

                2 -> {
                    Analytics.logDenied(context, source)
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                        Analytics.logEvent(context, StringLookup.decode("", ""), false)
                    }
                }

                3 -> {
                    Analytics.logDismissed(context)
                }
            }
        }
    }

    @JvmStatic
    fun renameFile(filePath: String, newName: String) {
        // Updates only the cached FileModel found for the old path, taking name, path and
        // lastModified from a File with newName in the same directory. No file-system rename
        // happens in this method. File.lastModified returns 0 for a path that does not exist, so
        // if newName is not yet on disk, lastModified becomes 0. An unknown path leaves everything
        // unchanged.
        sessionState?.let { state ->
            LoadFileRepo.getInstance(state.application).findFile(filePath)?.let { model ->
                val originalFile = model.file
                // This return leaves renameFile entirely, because it is a non-local return out of
                // the inline let blocks.
                val parentDir = originalFile.parentFile ?: return

                val newFile = File(parentDir, newName)
                model.name = newFile.name
                model.path = newFile.path
                model.lastModified = newFile.lastModified()
            }
        }
    }

    @JvmStatic
    fun requestPermissionForAction(step: Int, source: String) {
        sessionState?.let { s ->
            val context = s.application

            // Uses the same step codes as handleAction but does only the pre-API-R extra logging.
            // Step 3 and any other value do nothing.
            when (step) {
                1 -> {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                        Analytics.logFlag(context, 1024)
                    }
                }

                2 -> {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                        Analytics.logEvent(context, StringLookup.decode("", ""), false)
                    }
                }
            }
        }
    }

    @JvmStatic
    fun processFile(
        context: Activity,
        filePath: String,
        password: String,
        type: Int,
        showMain: Boolean,
    ): Boolean {
        // Stays false unless a session exists, the path is non-empty and ListUtils accepts it.
        var result = false

        sessionState?.let {
            if (filePath.isNotEmpty() && ListUtils.isSupported(filePath)) {
                if (showMain) {
                    MainActivity.prepare(context)
                }

                // Type 6 increments the application's openCount LiveData and treats a missing
                // value as 0, so null becomes 1 and 4 becomes 5. Setting value on a
                // MutableLiveData must happen on the main thread.
                if (type == 6) {
                    val openCount = ProApplication.getInstance()?.openCount
                    if (openCount != null) {
                        val count = openCount.value as Int?
                        openCount.value = (count ?: 0) + 1
                    }
                }

                // For types 7 to 9, the calling screen is closed if it is a PdfEditActivity. Any
                // other activity stays open.
                if (type == 7 || type == 8 || type == 9) {
                    (context as? PdfEditActivity)?.finish()
                }

                // Turns the caller's type into the origin code passed to FileOpenHelper. For
                // example, type 7 gives 13, and an unlisted type such as 3 gives 0.
                val resultCounter = when (type) {
                    5 -> 9
                    6 -> 5
                    7 -> 13
                    8 -> 11
                    9 -> 12
                    10 -> 15
                    11 -> 19
                    else -> 0
                }

                FileOpenHelper.openFile(
                    context,
                    filePath,
                    StringLookup.decode("", ""),
                    password,
                    resultCounter
                )

                // Type 5 additionally records usage, funnel and edit-log events after the open
                // request has been made.
                if (type == 5) {
                    UsageTracker.setSource(StringLookup.decode("", ""))
                    UsageTracker.track(context)
                    ListUtils.report(
                        "",
                        "",
                        FunnelReporter,
                        1024L
                    )

                    EditLog.logEdit(EditLog.EditType.Highlight)
                    Analytics.log(
                        "core_funnel",
                        StringLookup.decode("", "")
                    )
                }

                // True means the open was requested, not that FileOpenHelper succeeded.
                result = true
            }
        }

        return result
    }

    @JvmStatic
    fun openFileWithMode(mode: Int, context: Context, filePath: String) {
        sessionState?.let {
            // The context must be a BaseActivity. A plain Context or any other activity makes this
            // call do nothing.
            if (filePath.isNotEmpty() && ListUtils.isSupported(filePath) && context is BaseActivity) {
                val activity = context as Activity

                MainActivity.prepare(activity)

                // Turns the mode into the origin code. For example, mode 3 gives 29, and an
                // unlisted mode such as 1 gives 1.
                val resultCounter = when (mode) {
                    2 -> 3
                    3 -> 29
                    4 -> 7
                    5 -> 4
                    6 -> 10
                    7 -> 14
                    8 -> 30
                    9 -> 28
                    else -> 1
                }
                // The password argument is left at its default
                FileOpenHelper.openFile(
                    activity,
                    filePath,
                    StringLookup.decode("", ""),
                    from = resultCounter
                )
            }
        }
    }

    @JvmStatic
    fun openUri(adapter: Activity, uri: Uri): Boolean {
        return sessionState?.let {
            // Returns FileOpenHelper's result, or false without a session.
            FileOpenHelper.openFromUri(adapter, StringLookup.decode("", ""), uri, uri, true)
        } ?: false
    }

    @JvmStatic
    fun showChooserDialog(activity: AppCompatActivity, callback: (Any?) -> Unit) {
        sessionState?.let {
            // The chooser's outcome reaches callback through ChooserListener. The overlay is shown
            // in mode 2 on the activity's support fragment manager.
            val listener = ChooserListener(activity, callback)
            val dialog = ImageOverlay().apply {
                mode = 2
                this.listener = listener
            }
            val fragmentManager: FragmentManager = activity.supportFragmentManager
            dialog.showDialog(fragmentManager)
        }
    }

    @JvmStatic
    fun setServiceEnabled(enabled: Boolean) {
        sessionState?.let {
            // A global switch on FileLauncher, ignored while there is no session.
            FileLauncher.enabled = enabled
        }
    }

    @JvmStatic
    fun checkPermission(context: Activity) {
        sessionState?.let {
            AttributeSource.check(context, false)
        }
    }

    /** As [checkPermission]; where the storage needs no permission or has it, [onGranted] runs (`CallbackDispatcher` 4). */
    @JvmStatic
    fun checkPermission(context: Activity, onGranted: (Any?) -> Any?) {
        checkPermission(context)
        // onGranted(true) runs at once on API R or later, or when storage permission is already
        // held. Otherwise this method does not call it.
        if (sessionState != null && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R || StoragePermissionHelper.hasStoragePermission(context))) onGranted(true)
    }

    @JvmStatic
    fun shareFile(
        context: Activity,
        filePath: String,
    ) {
        sessionState?.let {
            // Share text is built from the template with the app name filled in.
            val item2 = context.getString(
                R.string.share_format_template,
                context.getString(R.string.app_name),
                StringLookup.decode("", "")
            )
            runCatching {
                val file = File(filePath)
                // A missing file means nothing is shared and no error is logged.
                if (file.exists()) {
                    // The authority is the package name plus a suffix. If it does not match a
                    // declared FileProvider, getUriForFile throws IllegalArgumentException, which
                    // the surrounding runCatching logs.
                    val uri = FileProvider.getUriForFile(
                        context,
                        "${context.applicationInfo.packageName}${StringLookup.decode("", "")}",
                        file
                    )

                    // The MIME type is chosen by FileModel.getType for types 1 to 8, with a
                    // fallback for any other type.
                    val mimeType = when (FileModel.getType(file)) {
                        1 -> ""
                        2 -> ""
                        3 -> ""
                        4 -> ""
                        5 -> ""
                        6 -> ""
                        7 -> ""
                        8 -> ""
                        else -> ""
                    }

                    val shareIntent = Intent().apply {
                        action = StringLookup.decode("", "")
                        type = mimeType
                        putExtra(StringLookup.decode("", ""), uri)
                        putExtra(StringLookup.decode("", ""), file.name)
                        putExtra(StringLookup.decode("", ""), item2)
                        // The read grant lets the receiving app open the content URI without
                        // having storage access of its own.
                        addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    }

                    val chooserIntent = try {
                        // Activities of this app are excluded from the chooser
                        val excludedComponents = mutableListOf<ComponentName>()
                        val pm: PackageManager = context.packageManager
                        val resolvedApps = pm.queryIntentActivities(shareIntent, 0)
                        val ourAppPackageName = context.applicationInfo.packageName

                        // queryIntentActivities with flags 0 lists every matching activity.
                        // Matches are compared to this app by package name.
                        resolvedApps.forEach { app ->
                            if (ourAppPackageName == app.activityInfo.packageName) {
                                excludedComponents.add(
                                    ComponentName(
                                        app.activityInfo.packageName,
                                        app.activityInfo.name
                                    )
                                )
                            }
                        }

                        // The extra is attached only when at least one of this app's own
                        // activities matched.
                        if (excludedComponents.isNotEmpty()) {
                            Intent.createChooser(shareIntent, StringLookup.decode("", "")).apply {
                                putExtra(
                                    StringLookup.decode("", ""),
                                    excludedComponents.toTypedArray()
                                )
                            }
                        } else {
                            Intent.createChooser(shareIntent, StringLookup.decode("", ""))
                        }
                    } catch (e: Exception) {
                        Logger.log(
                            StringLookup.decode("", ""),
                            e
                        )
                        Intent.createChooser(shareIntent, StringLookup.decode("", ""))
                    }

                    context.startActivity(chooserIntent)
                    // The share is counted only after startActivity returns without throwing.
                    UsagePrefs.getInstance(context).onShared()
                }
            }.onFailure { e ->
                Logger.log(
                    StringLookup.decode("", ""),
                    e
                )
            }
        }
    }

    @JvmStatic
    fun createDialog(
        activity: AppCompatActivity,
        useBundle: Boolean,
        positive: () -> Unit,
        negative: () -> Unit,
    ): Dialog? {
        // Returns null without a session. useBundle chooses between passing the callbacks in an
        // ActionBundle or in DialogCallbacks with code 3.
        return sessionState?.let {
            val activityLaunchHelper = ActionDialog
            if (useBundle) {
                val actionBundle = ActionBundle()
                actionBundle.positive = positive
                actionBundle.negative = negative
                activityLaunchHelper.create(activity, actionBundle)
            } else {
                activityLaunchHelper.create(activity, DialogCallbacks(3, positive, negative))
            }
        }
    }

    @JvmStatic
    fun markInitialized() {
        sessionState?.let {
            // Sets initialized to true only when the application instance and its LiveData both
            // exist. As with any MutableLiveData value, this must happen on the main thread.
            ProApplication.getInstance()?.initialized?.value = true
        }
    }

}
