package organizetask

import elvibex.office.viewer.filereader.organize.PDFOrganizeActivity
import kotlin.jvm.internal.Ref

/*
 * Another version's organize save (`app/ui/handlers/ActionHandler2` 6): [OrganizeRunner] runs [OrganizeJob] on the
 * disk thread, then [OrganizeSuccess] or, when the job throws, [OrganizeCallback] on the screen's thread.
 */

/** Writes the pages of [request] as the new PDF; the pages written end in [result] ([pages] holds them meanwhile). */
class OrganizeJob(
    val pages: Ref.ObjectRef<List<Any?>>,
    val activity: PDFOrganizeActivity,
    val request: PDFOrganizeActivity.SaveRequest,
    val result: Ref.ObjectRef<List<Any?>>,
) : () -> Unit {
    override fun invoke() {
        pages.element = request.pages
        activity.write(request.pages, request.target)
        result.element = pages.element
    }
}

/** The save done: the new PDF is indexed and opened. */
class OrganizeSuccess(
    val activity: PDFOrganizeActivity,
    val result: Ref.ObjectRef<List<Any?>>,
    val pages: Ref.ObjectRef<List<Any?>>,
) : () -> Unit {
    override fun invoke() = activity.onSaved(true)
}

/** [kind] 1: the save failed; the screen says so. */
class OrganizeCallback(val kind: Int, val activity: PDFOrganizeActivity) : () -> Unit {
    override fun invoke() {
        if (kind == 1) activity.onSaved(false)
    }
}

class OrganizeRunner(
    val job: () -> Unit,
    val activity: PDFOrganizeActivity,
    val success: () -> Unit,
    val failure: () -> Unit,
    val post: Boolean,
) : Runnable {
    override fun run() {
        val done = runCatching(job).onFailure { it.printStackTrace() }.isSuccess
        val next = Runnable { if (done) success() else failure() }
        if (post) activity.runOnUiThread(next) else next.run()
    }
}
