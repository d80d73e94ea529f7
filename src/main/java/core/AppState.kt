package core

import app.editlog.Analytics
import elvibex.office.viewer.filereader.base.ProApplication

/**
 * Another version's app state, as `app/ui/handlers/ActionHandler` reads it: the running app (its share goes on only
 * once the app is up) and a report of a step, sent as an event.
 */
object AppState {
    val host: ProApplication? get() = ProApplication.getInstance()

    fun report(kind: Int, event: String) = Analytics.logEvent("app_state_$kind", event)
}
