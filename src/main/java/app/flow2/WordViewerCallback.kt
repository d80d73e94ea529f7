/*
 * Connects document viewer events to WordPPT2PdfConvertActivity through AppSettings hooks. Most
 * hooks post a runnable on the activity's handler via HandlerHelper.postSafely or launch a
 * coroutine on the main dispatcher, so activity state changes happen later, not inside the
 * viewer's call. The hooks share activity fields. startViewer creates loadingDialog, which
 * onViewerReady and open errors dismiss. isViewerReady set here is cleared by
 * WhenOpenErrorCoroutine, and LoadDataCoroutine keeps pageCount and the load-finished flags in
 * step.
 */
package app.flow2

import app.ui.handlers.ViewActionRunnable
import actions.ViewTaskRunnable
import elvibex.office.viewer.filereader.R
import elvibex.office.viewer.filereader.pages.LoadingCancelListener
import elvibex.office.viewer.filereader.pages.WordPPT2PdfConvertActivity
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.widget.Toast
import strings.StringLookup as StringCodec
import com.google.android.spw.system.beans.pagelist.APageListView
import dialog.OpenLinkDialog
import helpers.HandlerHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import loading.LoadingDialog
import logging.LogConfig
import logging.PasswordDialogCoroutine
import progress.ProgressMapper
import runnables.ScrollRunnable
import tasks.ActivityTaskRunnable
import app.util.ToastUtils
import app.util.UrlUtils
import viewer.AppSettings
import java.io.File

// 查看器回调
class WordViewerCallback(private val activity: WordPPT2PdfConvertActivity) : AppSettings() {
    override fun getActivity(): Activity = activity

    override fun showDownloadDialog(downloadUrl: String?) {
        // A null or empty URL, or a finishing or destroyed activity, shows nothing. The later !!
        // relies on this check.
        if (TextUtils.isEmpty(downloadUrl) || activity.isFinishing || activity.isDestroyed) {
            return
        }

        val message = UrlUtils.toMessage(downloadUrl!!)
        OpenLinkDialog.newInstance(
            message, object : OpenLinkDialog.Listener {
                override fun onConfirm() {
                    try {
                        val intent = Intent(StringCodec.decode("", ""), Uri.parse(downloadUrl));
                        activity.startActivity(intent)
                    } catch (t: Throwable) {
                        t.printStackTrace()
                        ToastUtils.show(
                            activity,
                            activity.getString(R.string.lo),
                            Toast.LENGTH_LONG,
                            8
                        )
                    }
                }
            },
        )
            .showDialog(activity.supportFragmentManager)
    }

    override fun onViewerReady() {
        if (activity.loadingDialog != null) {
            activity.loadingDialog?.dismissDialog()
            activity.loadingDialog = null
        }

        updatePage(-1, null, false)
        activity.hideLoading()
        activity.actionButton?.isEnabled = true

        if (activity.pendingDialog != null) {
            activity.pendingDialog?.dismissDialog()
            activity.pendingDialog = null
        }
        // Resetting ignoreOpenError and setting isViewerReady makes a later WhenOpenErrorCoroutine
        // clear the flag and skip the error screen.
        activity.ignoreOpenError = false

        activity.isViewerReady = true
        val apageListView = getContentView()
        ((apageListView as? APageListView))?.setLoadDataListener(this)
        if (activity.scrollHandle != null) {
            activity.scrollHandle!!.setListView(apageListView!!)
        }
    }

    override fun startViewer() {
        if (activity.isFinishing || activity.isDestroyed) {
            return
        }

        // The pending loading runnable is removed and the fake progress finished before deciding
        // whether a new loading dialog is needed.
        if (activity.loadingRunnable != null) {
            activity.handler.removeCallbacks(activity.loadingRunnable!!)
        }
        if (activity.fakeProgressBar != null) {
            activity.fakeProgressBar!!.finish()
        }
        // When the current loading dialog's O() is true, it is kept and no new dialog or task is
        // created.
        if (activity.loadingDialog != null && activity.loadingDialog!!.O()) {
            return
        }

        // The new dialog is only built and stored here. Nothing in this method shows it, and the
        // posted task runs afterwards on the handler.
        val viewer = LoadingCancelListener(activity)
        val viewerFragment = LoadingDialog()
        viewerFragment.listener = viewer
        viewerFragment.zooming = true
        activity.loadingDialog = viewerFragment
        activity.handler.post(ActivityTaskRunnable(19, activity))
    }

    override fun onViewerStart() {
        HandlerHelper.postSafely(activity, activity.handler, ViewTaskRunnable(19, activity))
    }

    override fun onSelectionChanged(isAvailable: Boolean) {
        HandlerHelper.postSafely(
            activity, activity.handler,
            ActionDialogFragmentRunnable(isAvailable, activity)
        )
    }

    override fun scrollToSavedPosition() {
        // Nothing happens when there is no scrollHandle or its list view is null.
        val listView = if (activity.scrollHandle != null) activity.scrollHandle!!.listView else null
        listView?.post(ScrollRunnable(11, activity))
    }

    override fun getWorkDir(): File {
        // The path is joined by string concatenation, not as a child File, so any separator must
        // come from the decoded suffix. mkdirs failing is not checked, and the File is returned
        // either way.
        val workDir = File(activity.filesDir.toString() + StringCodec.decode("", ""))
        if (!workDir.exists()) {
            workDir.mkdirs()
        }
        return workDir
    }

    override fun loadData(position: Int, isBackMove: Boolean) {
        // position is not used, and only isBackMove reaches the coroutine.
        activity.launch(Dispatchers.Main, block = LoadDataCoroutine(isBackMove, activity));
    }

    override fun refreshPages() {
        HandlerHelper.postSafely(activity, activity.handler, ViewActionRunnable(18, activity))
    }

    override fun getCurrentPage(): Int {
        return 0
    }

    override fun onProgress(progress: Float) {
    }

    override fun onScrollStateChanged() {
        if (activity.isFinishing || activity.isDestroyed) return
        activity.hideLoading()
        val dialog = activity.loadingDialog
        if (dialog != null) {
            // ProgressMapper converts loadProgress before it reaches the dialog, which is updated
            // only when one exists.
            dialog.setProgress(ProgressMapper.map(activity.loadProgress))
        }
    }

    override fun reportLoadFailure() {
        if (activity.isFinishing || activity.isDestroyed) return
        activity.hideLoading()
        // State 3 is the same type WhenOpenErrorCoroutine shows for codes 6 and 7.
        activity.showErrorState(3)
        val msg = StringCodec.decode("", "");
        if (LogConfig.enabled) {
            GlobalScope.launch(
                Dispatchers.IO,
                block = PasswordDialogCoroutine(activity, null, msg)
            );
        }
    }

    override fun onOpenError(errorCode: Int, throwable: Throwable?) {
        activity.launch(
            Dispatchers.Main,
            block = WhenOpenErrorCoroutine(activity, errorCode, throwable)
        );
    }

    /**
     * Updates page state after a data load. True marks loading finished on the activity, scroll
     * handle and page dialog. False marks it unfinished on the activity and scroll handle but
     * leaves the dialog's finished flag as it was.
     */
    class LoadDataCoroutine(
        private val isBackMove: Boolean,
        private val activity: WordPPT2PdfConvertActivity
    ) : suspend (CoroutineScope) -> Unit {
        override suspend fun invoke(scope: CoroutineScope) {
            if (isBackMove) {
                activity.isLoadFinished = true
                if (activity.scrollHandle != null) {
                    activity.scrollHandle!!.setLoadFinished(true)
                }
                // pageCount is recomputed before it is pushed to the dialog, the scroll handle and
                // refreshPageInfo, so all see the new count.
                activity.pageCount = activity.countPages()
                if (activity.pageDialog != null) {
                    activity.pageDialog!!.setPageCount(activity.pageCount)
                    activity.pageDialog!!.setLoadFinished(true)
                }
            } else {
                activity.isLoadFinished = false
                if (activity.scrollHandle != null) {
                    activity.scrollHandle!!.setLoadFinished(false)
                }
                activity.pageCount = activity.countPages()
                if (activity.pageDialog != null) {
                    activity.pageDialog!!.setPageCount(activity.pageCount)
                }
            }
            if (activity.scrollHandle != null) {
                activity.scrollHandle!!.setPageCount(activity.pageCount)
            }
            activity.refreshPageInfo()
        }
    }

}
