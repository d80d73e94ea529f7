package callbacks

import elvibex.office.viewer.filereader.organize.PDFOrganizeActivity

/*
 * Another version's organize mode (`app/callback/ClickActionListener` 4 sets it, then runs [OrganizeStartAction] on the
 * screen's executor and [OrganizeDoneAction] after it, through `app.callback.TaskRunnable` 5). Nothing here makes it.
 */

/** The mode's start on the executor; what that version did there can't be read from its lines, so it does nothing. */
class OrganizeStartAction(@JvmField val kind: Int, @JvmField val activity: PDFOrganizeActivity) : Runnable {
    override fun run() {}
}

/** The mode's start done: the loading the branch scheduled ends and the list's fast scroll is back on. */
class OrganizeDoneAction(@JvmField val kind: Int, @JvmField val activity: PDFOrganizeActivity) : Runnable {
    override fun run() {
        if (activity.taskCounter.decrementAndGet() == 0) activity.handler.removeCallbacks(activity.loadingRunnable)
        activity.setProgressState(0)
        activity.recyclerView?.scroller?.enabled = true
    }
}
