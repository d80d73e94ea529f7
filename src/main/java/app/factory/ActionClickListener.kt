/*
 * Dispatches clicks for several unrelated screens through one View.OnClickListener. Its kind picks
 * the branch, and target and extra are cast to that branch's types. Kind 0 moves a photo preview
 * pager to a tapped thumbnail, and kind 1 flips a stored toggle, the keep-screen-on flag and the
 * toggle view. Kind 2 tries to launch a system file manager or else the home screen, then closes
 * the space dialog. Any other kind opens a directory entry, shows a menu for it, or browses into
 * it. The branches share no state, and each click reads fresh values from its target.
 */
package app.factory

import holder.SelectToggleHolder
import nav.NavHost
import opener.FileOpenHelper
import prefs.PreferenceStore
import strings.StringLookup
import text.StringFormatter

import elvibex.office.viewer.filereader.pages.MenuActivityHost
import elvibex.office.viewer.filereader.pages.StorageActivity

import android.content.Intent
import android.text.TextUtils
import android.view.View

import androidx.fragment.app.FragmentActivity

import app.editlog.Analytics
import app.adapter.DirectoryViewHolder
import app.cache.model.FileModel
import app.dialog2.FileMenuDialog
import app.dialog2.InsufficientSpaceDialog
import app.editlog.FileKeys
import app.editlog.setKeepScreenOn
import elvibex.office.viewer.filereader.data.loadfile.LoadFileRepo
import elvibex.office.viewer.filereader.data.AppPrefs

import java.io.File
import java.util.Locale

/**
 * kind must match the types passed as target and extra. The casts in onClick run only at click
 * time, so a mismatched pair fails with ClassCastException when the view is tapped, not when the
 * listener is built.
 */
class ActionClickListener(kind: Int, target: Any?, extra: Any?) : View.OnClickListener {
    val kind: Int
    val target: Any?
    val extra: Any?

    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                // adapterPosition can be NO_POSITION (-1) while the holder is being rebound or
                // removed; getOrNull then yields null and the tap is ignored.
                val adapterPosition = (target as SelectedPhotoAdapter.PreviewHolder).adapterPosition
                val adapter = extra as SelectedPhotoAdapter
                if (adapter.photos.getOrNull(adapterPosition) != null) {
                    val current = adapter.currentPosition
                    val callback = adapter.callback
                    // The event is logged only when the tap moves the preview away from the page
                    // already shown; tapping the current thumbnail just repeats the scroll.
                    if (adapterPosition != current) {
                        val value = StringLookup.decode("", "")
                        Analytics.logEvent(
                            Analytics.shared,
                            "img_select_view", value
                        )
                    }
                    val viewPager = callback.activity.viewPager
                    // Passing true animates the jump; a null pager makes the tap do nothing beyond
                    // the optional log.
                    viewPager?.setCurrentItem(adapterPosition, true)
                }
            }

            1 -> {
                val w = target as NavHost
                // hasLogged makes the event fire once per NavHost instance, however many times the
                // toggle is pressed.
                if (!w.hasLogged) {
                    val value = StringLookup.decode("", "")
                    StringFormatter.appendAndSend(
                        StringBuilder().append(StringLookup.decode("", "")),
                        w.source.label,
                        value
                    )
                }
                w.hasLogged = true
                val activity = w.activity
                // z is the opposite of what isPremiumCached reports, so each click stores, applies
                // and shows the inverted value. For example, a reported false gives z true, which
                // keeps the screen on and marks the toggle selected.
                val z = (!AppPrefs.getInstance(activity).isPremiumCached())
                val e = AppPrefs.getInstance(activity)
                // The value is written before the window flag and the view state change, so all
                // three agree once the click is handled.
                PreferenceStore.putBoolean(
                    PreferenceStore.getInstance(e.context),
                    AppPrefs.TOGGLE_KEY,
                    z
                )

                activity.setKeepScreenOn(z)
                (extra as SelectToggleHolder).toggleView.isSelected = z
            }

            2 -> {
                // Launches the best-scoring file manager; falls back to the home screen.
                val context = target as FragmentActivity
                // 0 means nothing has been launched; it becomes 1 only after startActivity
                // succeeds for a chosen package, which skips the home-screen fallback.
                var launchMethod = 0
                try {
                    val intent = Intent("android.intent.action.GET_CONTENT")
                    intent.setType("*/*")
                    intent.addCategory("android.intent.category.OPENABLE")
                    val packageManager = context.packageManager
                    // 65536 is PackageManager.MATCH_DEFAULT_ONLY, which limits results to
                    // activities that accept the default category.
                    val queryIntentActivities = packageManager.queryIntentActivities(intent, 65536)
                    val hashSet = HashSet<String>()
                    var str: String? = null
                    val iterator = queryIntentActivities.iterator()
                    while (iterator.hasNext()) {
                        val activityInfo = iterator.next().activityInfo ?: continue
                        val packageName = activityInfo.packageName
                        // Several activities from one package may answer the query; the set keeps
                        // only the first from each package, and entries with an empty package name
                        // are skipped.
                        if (TextUtils.isEmpty(packageName) || hashSet.contains(packageName)) {
                            continue
                        }
                        hashSet.add(packageName)
                        var i2: Int
                        // Score: +10 if the package name contains "file", +10 if the activity
                        // class name does, +40 for a system app (ApplicationInfo flag 1), and −1
                        // for com.android packages.
                        if (packageName.lowercase(Locale.getDefault()).contains("file")) {
                            i2 = 10
                        } else {
                            i2 = 0
                        }
                        val className = activityInfo.name
                        if (className != null && className.lowercase(Locale.getDefault()).contains("file")) {
                            i2 += 10
                        }
                        val applicationInfo = activityInfo.applicationInfo
                        if (applicationInfo != null && (applicationInfo.flags and 1) != 0) {
                            i2 += 40
                        }
                        if (packageName.startsWith("com.android")) {
                            i2--
                        }
                        // Reaching 50 needs the system flag plus at least one "file" match. A
                        // com.android package needs both matches: 10+40−1 = 49 is skipped, but
                        // 10+10+40−1 = 59 is taken. The first package to reach 50 wins, and later
                        // ones are not scored.
                        if (i2 < 50) {
                            continue
                        }
                        str = packageName
                        break
                    }
                    if (!TextUtils.isEmpty(str)) {
                        // The GET_CONTENT activity itself is not started; the package's launcher
                        // entry is looked up instead, so the app opens on its own main screen.
                        val intent2 = Intent("android.intent.action.MAIN")
                        intent2.addCategory("android.intent.category.LAUNCHER")
                        intent2.setPackage(str)
                        try {
                            val queryIntentActivities2 =
                                packageManager.queryIntentActivities(intent2, 0)
                            if (queryIntentActivities2.size > 0) {
                                val activityInfo = queryIntentActivities2[0].activityInfo
                                if (activityInfo != null) {
                                    // setClassName pins the exact launcher activity, and NEW_TASK
                                    // lets it start as a separate task. Failures here are
                                    // swallowed and leave launchMethod at 0, so the home fallback
                                    // runs.
                                    intent2.setClassName(activityInfo.packageName, activityInfo.name)
                                    intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                    context.startActivity(intent2)
                                    launchMethod = 1
                                }
                            }
                        } catch (e2: Exception) {
                        }
                    }
                } catch (th: Throwable) {
                    // An error while querying or scoring abandons both launch attempts but still
                    // closes the dialog before returning.
                    th.printStackTrace()
                    (extra as InsufficientSpaceDialog).closeDialog()
                    return
                }
                if (launchMethod == 0) {
                    // Fallback: a HOME intent with CLEAR_TOP brings up the launcher when no file
                    // manager was started. A failure to start it is ignored, and the dialog is
                    // closed afterwards in every case.
                    val homeIntent: Intent = try {
                        val intent3 = Intent("android.intent.action.MAIN")
                        intent3.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        intent3.addCategory("android.intent.category.HOME")
                        intent3
                    } catch (th: Throwable) {
                        th.printStackTrace()
                        (extra as InsufficientSpaceDialog).closeDialog()
                        return
                    }
                    try {
                        context.startActivity(homeIntent)
                    } catch (th: Throwable) {
                    }
                }
                (extra as InsufficientSpaceDialog).closeDialog()
            }

            else -> {
                val directoryViewHolder = target as DirectoryViewHolder
                var fileModel = extra as FileModel
                val j = directoryViewHolder.activity
                val fileType = fileModel.fileType
                // Supported types open inside the app. Other regular files get a details menu, and
                // anything else (a directory, or a path that is not currently a file) is browsed
                // in StorageActivity.
                if (FileOpenHelper.isSupportedType(fileType)) {
                    FileKeys.resolveKey(12, 0, fileModel)
                    // When the repository holds a record for the same path, that record replaces
                    // the list item; otherwise the tapped model is used unchanged.
                    val storedModel =
                        LoadFileRepo.getInstance(j)
                            .findFile(fileModel.path)
                    if (storedModel != null) {
                        fileModel = storedModel
                    }
                    // handle is tried first; openFrom runs, with 25 as its third argument, only
                    // when handle returns false.
                    if (!FileOpenHelper.handle(j, fileModel)) {
                        FileOpenHelper.openFrom(j, fileModel, 25)
                    }
                } else if (File(fileModel.path).isFile) {
                    Analytics.logEvent(
                        Analytics.shared, StringLookup.decode("", ""),
                        StringLookup.decode("", "")
                    )
                    // The menu dialog gets the activity wrapped in a MenuActivityHost as its
                    // listener, and showDetails is set before the dialog is shown.
                    val menuActivityHost = MenuActivityHost(j)
                    val fileMenuDialog = FileMenuDialog()
                    fileMenuDialog.showDetails = true
                    fileMenuDialog.listener = menuActivityHost
                    val supportFragmentManager = j.supportFragmentManager
                    fileMenuDialog.showDialog(supportFragmentManager)
                } else {
                    val path2 = fileModel.path
                    // The path is passed as an intent extra under the key from StringLookup, and
                    // StorageActivity starts on top of the current activity.
                    val intent = Intent(j, StorageActivity::class.java)
                    intent.putExtra(StringLookup.decode("", ""), path2)
                    j.startActivity(intent)
                }
            }
        }
    }

    /**
     * The constructor arguments are copied into read-only fields here; onClick reads them on every
     * tap.
     */
    init {
        this.kind = kind
        this.target = target
        this.extra = extra
    }
}
