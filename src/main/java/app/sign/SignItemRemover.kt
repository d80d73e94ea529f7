/*
 * Removes one signature from the database, then from the shown list. The delete runs on the IO
 * dispatcher, and the list is changed only if the delete succeeded; a failure is logged and
 * nothing else changes. The list, adapter and views are then updated in a coroutine on the main
 * thread.
 */
package app.sign

import android.content.Context
import android.view.View
import app.cache.model.SignatureModel
import app.cache.repo.DBDataRepo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.Logger
import strings.StringLookup

/** 删除 index 处的签名，成功后在主线程刷新列表。 */
internal class SignItemRemover(
    private val index: Int,
    private val items: ArrayList<SignatureModel>,
    private val context: Context,
    private val signView: SignViewRef,
) {
    suspend fun removeItem() {
        // An out-of-range index returns without touching the database or the list.
        if (index < 0 || index >= items.size) return
        runCatching {
            val repo = DBDataRepo.getInstance(context)
            val item = items[index]
            withContext(Dispatchers.IO) { repo.deleteSignInfo(item) }
        }.getOrElse {
            Logger.error(StringLookup.lookup("", ""), it)
            return
        }
        CoroutineScope(Dispatchers.Main).launch {
            val v = signView.view
            // Checks the bounds again, because the list may have shrunk before this coroutine
            // runs.
            if (index < 0 || index >= items.size) return@launch
            items.removeAt(index)
            v.adapter?.notifyItemRemoved(index)
            // Rebinds the rows after the removed one so their positions stay right: with 5 items,
            // removing index 1 leaves 4, giving the range (1, 3).
            v.adapter?.notifyItemRangeChanged(index, items.size - index)
            // Once the last item is gone, the content is hidden and the empty view is shown.
            if (items.isEmpty()) {
                v.contentView?.visibility = View.GONE
                v.emptyView?.visibility = View.VISIBLE
            }
        }
    }
}
