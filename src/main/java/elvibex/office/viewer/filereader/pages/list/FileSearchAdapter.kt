/*
 * Processes one file model through FileProcessor on the IO dispatcher, then, resumed on
 * MainScope's main thread, rebinds that row of the search adapter.
 */
package elvibex.office.viewer.filereader.pages.list

import strings.StringLookup as StringDecoder
import elvibex.office.viewer.filereader.process.FileProcessor
import logging.Logger as AppLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.cache.model.FileModel

fun FileSearchAdapter.checkPwdUnSync(position: Int, data: FileModel) = MainScope().launch {
    withContext(Dispatchers.IO) {
        FileProcessor.process(context, data)
    }
    try {
        // The payload requests a partial rebind; a throw here is logged instead of crashing.
        notifyItemChanged(position, "payload")
    } catch (e: Exception) {
        AppLog.log(StringDecoder.decode("", ""), e)
    }
}
