/*
 * Handles uncaught exceptions: a throwable matched by the service's filters is recorded and logged
 * as an SDK crash, then it goes to the previous handler, or the process exits when there is none.
 */
package com.moloco.sdk.internal.error.crash

import com.moloco.sdk.acm.MetricsEvent
import com.moloco.sdk.internal.MolocoLogger
import kotlin.system.exitProcess

internal class CrashHandler(private val service: CrashReportingService) : Thread.UncaughtExceptionHandler {

    override fun uncaughtException(thread: Thread, e: Throwable) {
        service.apply {
                // One matching filter is enough; an empty filter list sends every exception to the
                // app-crash branch.
                if (components.filters.any { it.matches(e) }) {
                    val metricsEvent = MetricsEvent(
                        "crash_detected",
                    )
                    components.reportingApi.record(metricsEvent)
                    MolocoLogger.error("ErrorReportingApi", "SDK Crashed", e)
                } else {
                    MolocoLogger.error("CrashHandlerService", "App Crashed")
                }
                // The run block executes only when previousHandler is null, so the process exits
                // only when no other handler exists.
                previousHandler?.uncaughtException(thread, e) ?: run {
                // 2 for crash
                @Suppress("ForbiddenMethodCall")
                exitProcess(2)
            }
        }
    }
}
