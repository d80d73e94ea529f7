/*
 * Handles a boolean result for one file in the recent list. On success it dispatches code 42 and
 * redraws that file's row in the current page. In either case it shows a network toast for the
 * result if the activity is still alive, then clears the global loading flag.
 */
package app.home

import lib.common.base.activity.BaseActivity
import app.cache.model.FileModel
import app.editlog.FileKeys
import state.AppState as LoadingFlag
import app.util.ToastUtils

class LoadResultCallback(
    private val fragment: RecentFragment,
    private val fileModel: FileModel,
    private val activity: BaseActivity
) : (Any?) -> Unit {
    override fun invoke(p0: Any?) {
        // p0 must be a Boolean; null or any other type makes this cast throw.
        val ok = p0 as Boolean
        if (ok) {
            FileKeys.dispatchCode(10, 42)
            fragment.adapter?.let { ta ->
                val tab = ta.pages[ta.currentPage]
                if (tab != null) {
                    val idx = tab.indexOfModel(fileModel)
                    tab.notifyItemChanged(idx)
                }
            }
        }
        val destroyed = activity.isDestroyed || activity.isFinishing
        if (!destroyed) ToastUtils.showNetworkToast(activity, ok)
        // The flag is cleared on both success and failure.
        LoadingFlag.isLoading = false
    }
}
