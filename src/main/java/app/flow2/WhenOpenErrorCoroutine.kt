/*
 * Decides how the activity reacts when opening a document fails. A viewer already marked ready
 * swallows the error once, and ignoreOpenError suppresses it entirely. Otherwise the loading
 * dialog is dropped and the error code is shown as a display type. The throwable is then reported
 * and optionally logged.
 */
package app.flow2

import elvibex.office.viewer.filereader.pages.WordPPT2PdfConvertActivity
import strings.StringLookup as StringCodec
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.common.base.util.ErrorReporter
import logging.LogConfig
import logging.PasswordDialogCoroutine

class WhenOpenErrorCoroutine(
    private val activity: WordPPT2PdfConvertActivity,
    private val errorCode: Int,
    private val throwable: Throwable?
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // isViewerReady is set by WordViewerCallback.onViewerReady. Clearing it here lets only one
        // error be absorbed.
        if (activity.isViewerReady) {
            activity.isViewerReady = false
            activity.hideLoading()
            return
        }
        activity.hideLoading()
        if (activity.ignoreOpenError) {
            return
        }
        if (activity.loadingDialog != null) {
            activity.loadingDialog!!.dismissDialog()
            activity.loadingDialog = null
        }
        var errorType = 4
        // 0 gives type 1, 2 to 5 give 2, and 6 or 7 give 3. Anything else, such as 1 or 8, stays
        // 4, so code 3 shows type 2.
        if (errorCode == 0) {
            errorType = 1
        } else if (errorCode == 2 || errorCode == 3 || errorCode == 4 || errorCode == 5) {
            errorType = 2
        } else if (errorCode == 6 || errorCode == 7) {
            errorType = 3
        }
        activity.showErrorState(errorType)
        if (throwable != null) {
            ErrorReporter.report(StringCodec.decode("", ""), throwable)
        }
        // String concatenation turns a null throwable into the text null.
        val content = StringCodec.decode("", "") + throwable
        if (LogConfig.enabled) {
            // GlobalScope means this logging job is not cancelled with the activity.
            GlobalScope.launch(
                Dispatchers.IO,
                block = PasswordDialogCoroutine(activity, null, content)
            )
        }
    }
}
