package app.tasks

import android.app.Activity
import android.app.Dialog
import app.util.ToastUtils
import com.tom_roush.pdfbox.pdmodel.PDDocument
import elvibex.office.viewer.filereader.R
import elvibex.office.viewer.filereader.data.loadfile.LoadFileRepo
import elvibex.office.viewer.filereader.split.view.PDFSplitPreviewActivity
import filedoc.open.DocumentOpener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import state.SplitState
import storage.AppDirs
import ui.dialog.ProgressDialog
import java.io.File
import kotlin.coroutines.coroutineContext
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicBoolean

/**
 * The split preview's writing: one PDF a part, in the app's folder, under a progress dialog; the back key
 * pauses it while the screen asks whether to leave. The written parts are indexed and the first one opens.
 */
class DialogController(activity: PDFSplitPreviewActivity) {
    val activityRef = WeakReference(activity)
    var progressDialog: ProgressDialog? = null
    var exitDialog: dialog.ProgressDialog? = null
    var confirmDialog: Dialog? = null
    var importTask: Task? = null
    var permissionGranted = false
    var onCancel: (() -> Unit)? = null
    var onLeave: (() -> Unit)? = null
    var onDismiss: (() -> Unit)? = null

    /**
     * What shows once the parts are written (`app/ui/handlers/ActionDispatcher` 1 prepares it, then shows it): another
     * version's interstitial; there is no ad SDK here, so nothing is prepared and nothing shows.
     */
    var isShowing = false

    fun prepare(activity: PDFSplitPreviewActivity, afterSplit: Boolean): Boolean = false

    fun show() {}

    class Task {
        val paused = AtomicBoolean(false)
        var job: Job? = null
    }

    fun startImport() {
        val activity = activityRef.get() ?: return
        val plan = SplitState.plan ?: return
        val parts = ArrayList(SplitState.items)
        if (importTask != null || parts.isEmpty()) return
        val dialog = progressDialog ?: ProgressDialog(activity).also { progressDialog = it }
        dialog.maxProgress = parts.size
        dialog.show()
        val task = Task()
        importTask = task
        task.job = activity.launch {
            val files = withContext(Dispatchers.IO) {
                runCatching { writeParts(activity, plan, parts, task) { activity.runOnUiThread { dialog.updateProgress(it) } } }
                    .onFailure { it.printStackTrace() }.getOrNull()
            }
            importTask = null
            dialog.dismiss()
            if (files == null) {
                ToastUtils.show(activity, activity.getString(R.string.split_failed), 1)
                return@launch
            }
            files.forEach { LoadFileRepo.getInstance(activity).upsertLoadedFile(it) }
            SplitState.splitPdfs.clear()
            SplitState.splitPdfs.addAll(files)
            SplitState.items.clear()
            DocumentOpener.processFile(activity, files.first().path, "", 6, false)
            activity.finish()
        }
    }

    /** Writes one PDF a part; a pause holds the writing between two parts. */
    private suspend fun writeParts(
        activity: Activity, plan: SplitState.Plan, parts: List<SplitState.Part>, task: Task, progress: (Int) -> Unit
    ): List<File> {
        val written = ArrayList<File>()
        try {
            PDDocument.load(File(plan.filePath), plan.password ?: "").use { source ->
                parts.forEachIndexed { i, part ->
                    while (task.paused.get()) { coroutineContext.ensureActive(); Thread.sleep(50) }
                    coroutineContext.ensureActive()
                    val file = AppDirs.newFile(activity, part.name, "pdf")
                    PDDocument().use { out ->
                        part.pages.forEach { out.importPage(source.getPage(it)) }
                        out.save(file)
                    }
                    written.add(file)
                    progress(i + 1)
                }
            }
        } catch (e: Exception) {
            written.forEach { it.delete() }
            throw e
        }
        return written
    }

    fun cancelImport() {
        importTask?.job?.cancel()
        importTask = null
        progressDialog?.dismiss()
    }

    /** The storage permission was turned down for good: say that the parts can't be written without it. */
    fun showRationale(activity: Activity) {
        ToastUtils.show(activity, activity.getString(R.string.split_need_permission), 1)
    }
}
