package app.editlog

import android.content.Context
import android.os.Bundle
import elvibex.office.viewer.filereader.base.ProApplication
import lib.common.base.activity.analytics.BaseAnalytics

/**
 * The program's event log, under all the names its files use for it (Analytics, EventLog, EventLogger,
 * EventTracker, Tracker, PageLogger, ItemTracker, FunnelLogger ...). An event is a name alone, or a
 * category with the event in it; both go to the analytics service.
 */
object Analytics {

    /** The application the events are sent for; null before it has started. */
    @JvmStatic
    val application: Context?
        get() = ProApplication.getInstance()

    // The log itself, for the callers that name it as the receiver of a call.
    @JvmStatic
    val instance: Analytics
        get() = this

    @JvmStatic
    val shared: Analytics
        get() = this

    @JvmStatic
    val tracker: Analytics
        get() = this

    val INSTANCE: Analytics
        get() = this

    @JvmField
    val level = 0

    @JvmField
    val classMarker = 0

    /** Whether [context]'s screen has its page events sent for it; a screen that logs its own turns them off. */
    @JvmStatic
    fun enable(enabled: Boolean, context: Context) = BaseAnalytics.logAppEvent("page", context.javaClass.simpleName, enabled.toString())

    /** Sends the event [name] with no parameters. */
    @JvmStatic
    fun logEvent(name: String) {
        BaseAnalytics.logEvent(application, name, null, false)
    }

    /** Sends the event [event] under its [category]: the category is the event's name, the event its value. */
    @JvmStatic
    fun logEvent(category: String, event: String) {
        val params = Bundle()
        params.putString(category, event)
        BaseAnalytics.logEvent(application, category, params, false)
    }

    @JvmStatic
    fun logEvent(owner: Analytics, category: String, event: String) = owner.logEvent(category, event)

    /** Sends the event [name] with its [value] (app/pdf/ActionRunnable: the password asked); the rest adds nothing. */
    @JvmStatic
    fun logEvent(category: String, event: String, prefs: Any?, name: String, value: String) = logEvent(name, value)

    /** Sends the event [name]; [immediate] sends it at once. */
    @JvmStatic
    fun logEvent(context: Context, name: String, immediate: Boolean) = BaseAnalytics.logEvent(context, name, null, immediate)

    // A permission asked from the screen [source]: granted, denied or its dialog dismissed; [flag] the access kind.
    @JvmStatic
    fun logGranted(context: Context, source: String) = logEvent(context, "permission_granted_$source", false)

    @JvmStatic
    fun logDenied(context: Context, source: String) = logEvent(context, "permission_denied_$source", false)

    @JvmStatic
    fun logDismissed(context: Context) = logEvent(context, "permission_dismissed", false)

    @JvmStatic
    fun logFlag(context: Context, flag: Int) = logEvent(context, "permission_flag_$flag", false)

    /** A file list's flag [event] and its value (the recent tab's tabs shown). */
    @JvmStatic
    fun logFlag(event: String, value: Boolean) = BaseAnalytics.logAppEvent("file", event, value.toString())

    @JvmStatic
    fun logPermissionRequest(context: Context, flag: Int) = logEvent(context, "permission_request_$flag", false)

    @JvmStatic
    fun trackPermission(context: Context, flag: Int) = logPermissionRequest(context, flag)

    fun mark(context: Context, flag: Int) = logPermissionRequest(context, flag)

    @JvmStatic
    fun logPermissionShow(context: Context, flag: Int) = logEvent(context, "permission_show_$flag", false)

    /** Sends the screen event of [context] (a prompt's close). */
    @JvmStatic
    fun report(context: Context) = track(context, context.javaClass.simpleName)

    /** Sends the event [name] for the given context's application. */
    @JvmStatic
    fun track(context: Context, name: String) {
        BaseAnalytics.logEvent(context.applicationContext, name, null, false)
    }

    @JvmStatic
    fun log(name: String) = logEvent(name)

    @JvmStatic
    fun log(category: String, event: String) = logEvent(category, event)

    @JvmStatic
    fun log(owner: Analytics, category: String, event: String) = owner.logEvent(category, event)

    @JvmStatic
    fun track(name: String) = logEvent(name)

    @JvmStatic
    fun track(category: String, event: String) = logEvent(category, event)

    @JvmStatic
    fun track(owner: Analytics, category: String, event: String) = owner.logEvent(category, event)

    @JvmStatic
    fun trackFunnel(category: String, event: String) = logEvent(category, event)

    @JvmStatic
    fun dialog(owner: Analytics, category: String, event: String) = owner.logEvent(category, event)

    @JvmStatic
    fun report(name: String) = logEvent(name)

    @JvmStatic
    fun report(category: String, event: String) = logEvent(category, event)

    @JvmStatic
    fun record(name: String) = logEvent(name)

    @JvmStatic
    fun logAction(name: String) = logEvent(name)

    @JvmStatic
    fun logClick(name: String) = logEvent(name)

    @JvmStatic
    fun logStep(name: String) = logEvent(name)

    @JvmStatic
    fun logConvertEvent(name: String) = logEvent(name)

    @JvmStatic
    fun logRecycleEvent(name: String) = logEvent(name)

    @JvmStatic
    fun logSecondaryEvent(name: String) = logEvent(name)

    @JvmStatic
    fun logFileSelect(name: String) = logEvent(name)

    @JvmStatic
    fun logRecycleBinEvent(name: String) = logEvent(name)

    /** The language the app shows (the update dialog's choice of reasons). */
    fun getLanguage(context: Context): String = context.resources.configuration.locales[0].language

    /** An error caught and gone past, for the crash log. */
    fun tryReportError(message: String, error: Throwable) = logging.Logger.logError(message, error)
}
