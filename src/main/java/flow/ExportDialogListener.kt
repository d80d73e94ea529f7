package flow

import android.content.DialogInterface
import app.callback.OrganizeCallback
import app.callback.OrganizeResultCallback
import app.dispatch.ActivityCallback
import elvibex.office.viewer.filereader.organize.PDFOrganizeActivity
import events.EventCallback
import handlers.DefaultHandler
import locator.ServiceLocator
import repository.ExportSettings
import results.ResultCallback
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Another version's organize exit with changed pages (`ActionClickRouter` 7): once its progress dialog shows, the pages
 * are saved as the save button saves them (`ActionHandler2` 6), the dialog goes and the screen takes the result
 * (the new PDF opens). The branch's callbacks and settings are kept; what each does can't be read from its lines,
 * and none is called ([activityCallback]'s 7 is the file list's share in the built class).
 */
class ExportDialogListener(
    private val dialogHandled: AtomicBoolean,
    private val manager: ServiceLocator.DialogManager,
    val organizeCallback: OrganizeCallback,
    val activityCallback: ActivityCallback,
    val ref: kotlin.jvm.internal.Ref.ObjectRef<Any?>,
    val resultCallback: ResultCallback,
    private val activity: PDFOrganizeActivity,
    val settings: ExportSettings,
    val outputSettings: ExportSettings,
    val path: String,
    val name: String,
    private val resultHandled: AtomicBoolean,
    val organizeResultCallback: OrganizeResultCallback,
    val eventCallback: EventCallback,
    val defaultHandler: DefaultHandler,
) : DialogInterface.OnShowListener {
    override fun onShow(dialog: DialogInterface) {
        if (dialogHandled.getAndSet(true)) return
        activity.isSaving = true
        activity.taskCounter.incrementAndGet()
        val request = activity.buildRequest()
        activity.executor.execute {
            val saved = runCatching { activity.write(request.pages, request.target) }.isSuccess
            activity.handler.post {
                manager.progressDialog?.dismiss()
                manager.progressDialog = null
                if (!resultHandled.getAndSet(true)) activity.onSaved(saved)
            }
        }
    }
}
