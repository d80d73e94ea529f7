package X0

import app.editlog.Analytics

/** The edit events of the event log (app/editlog/EditLogKt.kt is the fuller one, not built yet). */
object EditLog {
    enum class EditType { Highlight }

    fun log(type: EditType) = Analytics.logEvent("edit", type.name)
}
