package report

import app.editlog.Analytics

/** Another version's event report (`app/dispatch/ViewActionTask` 19): the event goes to the event log of [owner]. */
object ReportHelper {
    @JvmStatic
    fun report(category: String, event: String, owner: Analytics, key: String, value: String) {
        owner.logEvent(category + key, event + value)
    }
}
