/*
 * Sends analytics events through Analytics.track on the shared instance. logFunnelStep turns a
 * single-bit step and a mode of 0 or 1 into a "core_funnel" event, and the seenSteps bit set lets
 * each step log at most once until that field is reset.
 */
package app.funnel

import app.editlog.Analytics

object FunnelTracker {
    // Bit set of funnel steps already logged
    @JvmField
    var seenSteps: Int = 0

    @JvmField
    var enabled: Boolean = false

    @JvmStatic
    fun logCreatePdf(itemId: String) {
        logEvent("create_pdf", itemId)
    }

    @JvmStatic
    fun logEvent(eventId: String, itemId: String) {
        Analytics.track(Analytics.instance, eventId, itemId)
    }

    @JvmStatic
    fun logFunnelStep(step: Int, featureMode: Int) {
        // Any mode other than 0 or 1 returns before the step is marked, so a later valid call can
        // still log it.
        val isScan = when (featureMode) {
            0 -> true
            1 -> false
            else -> null
        } ?: return
        // Example: seenSteps 5 and step 4 give 4, so nothing is logged, while step 2 gives 0 and
        // goes on.
        if ((seenSteps and step) != 0) {
            return
        }
        seenSteps = seenSteps or step
        // A step value outside 1, 2, 4, 8 and 16 still sets its bits but logs nothing.
        if (step == 1) {
            logEvent("core_funnel", if (isScan) "scan2p_select_show" else "img2p_select_show")
            return
        }
        if (step == 2) {
            if (!isScan) {
                logEvent("core_funnel", "img2p_select_scan")
                return
            }
            // In mode 0, step 2 is marked as seen but sends no event.
            return
        }
        if (step == 4) {
            logEvent("core_funnel", if (isScan) "scan2p_adj" else "img2p_adj")
            return
        }
        if (step == 8) {
            logEvent("core_funnel", if (isScan) "scan2p_convert" else "img2p_convert")
            return
        }
        if (step == 16) {
            logEvent("core_funnel", if (isScan) "scan2p_finish" else "img2p_finish")
        }
    }

    @JvmStatic
    fun logOrganizePage(itemId: String) {
        logEvent("organize_page", itemId)
    }
}
