package app.callback

import android.content.Context
import app.engine.DeferredInit
import app.home.HomeFragment
import elvibex.office.viewer.filereader.R
import app.home2.HomeItem
import app.home2.HomeItemType
import app.recent.RecentFileStore
import elvibex.office.viewer.filereader.data.loadfile.LoadFileDataUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * A merged load callback that is not in the tree, written with the branch its caller uses:
 * 1, the home counts the index's files by kind into its shortcuts, the recent files into the recent
 * one's badge, then hands on to app/engine/DeferredInit 1 (the home's content again where the opener
 * indexed a new file; its loading look ends a second later).
 */
class LoadFinishedCallback(private val kind: Int, private val target: Any) {
    private fun countText(context: Context, count: Int): String =
        context.getString(if (count == 1) R.string.str0212 else R.string.str0213, count.toString())

    suspend operator fun invoke() {
        when (kind) {
            1 -> {
                val home = target as HomeFragment
                val activity = home.activity ?: return
                withContext(Dispatchers.IO) {
                    val files = LoadFileDataUtil.getValidFiles(activity)
                    val counts = IntArray(6)
                    for (file in files) {
                        when (file.type) {
                            1 -> counts[1]++
                            2, 7 -> counts[2]++
                            3, 8 -> counts[3]++
                            4 -> counts[4]++
                            5 -> counts[5]++
                        }
                    }
                    counts[0] = files.size
                    val recent = RecentFileStore.files.size
                    for (item in home.itemList) {
                        if (item !is HomeItem) continue
                        when (item.type) {
                            HomeItemType.ALL, HomeItemType.PDF, HomeItemType.WORD, HomeItemType.EXCEL,
                            HomeItemType.PPT, HomeItemType.TXT -> item.info = countText(activity, counts[item.type.ordinal])
                            HomeItemType.RECENT -> item.count = recent
                            else -> {}
                        }
                    }
                }
                home.refreshPermissionState()
                home.adapter?.let { it.notifyItemRangeChanged(0, it.items.size, app.home2.HomePageAdapter.TEXT) }
                DeferredInit(1, home).invoke()
            }
        }
    }
}
