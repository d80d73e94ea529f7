/*
 * Refreshes the home screen's summary items. It first waits for any pending loader job; a null
 * loader skips the wait. Then, on the IO dispatcher, it counts supported files by type, stores how
 * many recent files have names longer than 30 characters, and writes each count or size into the
 * matching HomeItem subtitle. Back in the caller's context it refreshes the fragment, asks the
 * adapter to rebind every item with a payload, and finally calls onComplete. run is a suspend
 * function and must be called from a coroutine.
 */
package app.home

import lib.common.base.activity.BaseActivity
import app.editlog.FileMetaFormatter
import app.engine.DeferredInit
import app.home2.HomeItem
import app.home2.HomeItemKind
import app.loadfile.RecentFiles
import app.prefs.AppSettings
import app.pro.ProStatus
import strings.StringLookup as StringDecoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext

class HomeUpdateLoadFile(
    private val loader: Job?,
    private val fragment: HomeFragment,
    private val onComplete: DeferredInit,
    private val activity: BaseActivity
) {
    suspend fun run() {
        loader?.join()
        withContext(Dispatchers.IO) {
            val s = RecentFiles.getSupportedFiles(activity)
            // Counters for type codes 1, 2 or 7, 3 or 8, 4, and 5; other codes count only toward
            // the total size of s.
            var a = 0
            var t = 0
            var d = 0
            var p = 0
            var b = 0
            // tally the files by their type code
            for (j in s) {
                // Example: types [1, 7, 2, 9] give a = 1 and t = 2 with the rest 0, while
                // ALL_FILES shows 4.
                when (j.type) {
                    1 -> a++
                    2, 7 -> t++
                    3, 8 -> d++
                    4 -> p++
                    5 -> b++
                }
            }

            val lf = RecentFiles.getRecentFilesAsync(activity)
            val v = kotlin.run {
                var r = 0
                lf.forEach { f ->
                    val maxChars = 30
                    val len = f.nameLength()
                    // Example: a 42-character name gives ex = 12 and is counted; a 30-character
                    // name gives 0 and is not.
                    val ex = maxOf(len - maxChars, 0)
                    if (ex > 0) r++
                }
                r
            }
            AppSettings.getInstance(activity).setLongNameCount(v)
            // Elements that are not HomeItem are left alone, and kinds not listed below get an
            // empty subtitle.
            for (e in fragment.items) {
                if (e is HomeItem) {
                    val q = when (e.kind) {
                        HomeItemKind.ALL_FILES -> s.size.toString()
                        HomeItemKind.PDF -> a.toString()
                        HomeItemKind.WORD -> t.toString()
                        HomeItemKind.EXCEL -> d.toString()
                        HomeItemKind.PPT -> p.toString()
                        HomeItemKind.TXT -> b.toString()
                        HomeItemKind.STORAGE -> {
                            if (ProStatus.isEnabled(activity))
                                FileMetaFormatter.format(activity, RecentFiles.getTotalSize(activity))
                            else
                                FileMetaFormatter.format(activity, RecentFiles.getTotalSize(activity))
                        }
                        // This count passes true to getRecentFiles, unlike the async list used
                        // above.
                        HomeItemKind.RECENT_25 -> RecentFiles.getRecentFiles(activity, true).size.toString()
                        else -> ""
                    }
                    e.subtitle = q
                }
            }
        }
        // This runs after withContext returns, back on the caller's dispatcher, so the UI calls
        // happen there.
        fragment.refreshOnResume()
        fragment.adapter?.let { adapter ->
            adapter.notifyItemRangeChanged(0, adapter.items.size, StringDecoder.decode("", ""))
        }
        // onComplete runs last, after the refresh and the rebind request.
        onComplete()
    }
}
