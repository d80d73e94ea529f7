package X0

import app.editlog.Analytics

/** The core funnel's steps in the event log (app/editlog/FunnelReporter.kt is the fuller one, not built yet). */
object FunnelReporter {
    fun report(flag: Long, dedupeKey: String, detail: String) = Analytics.logEvent("core_funnel", "$flag$dedupeKey$detail")
}
