/*
 * Checks that funnel steps are logged as analytics events under the tag "BaseAnalytics": a step is
 * sent at most once, and the call with mode 4 and step 2 sends nothing.
 */
package app.funnel

import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class FunnelTrackerTest {
    private fun events() = ShadowLog.getLogsForTag("BaseAnalytics").map { it.msg }

    @Before
    fun reset() {
        FunnelTracker.seenSteps = 0
        ShadowLog.clear()
    }

    @Test
    fun eachFunnelStepIsSentOnceAndAnUnknownModeSendsNothing() {
        FunnelTracker.logFunnelStep(4, 2)
        assertEquals(emptyList<String>(), events())

        // Of the three calls that follow, only two events arrive, in this order.
        FunnelTracker.logFunnelStep(4, 0)
        FunnelTracker.logFunnelStep(4, 1)
        FunnelTracker.logFunnelStep(1, 1)
        assertEquals(listOf("core_funnel: core_funnel=scan2p_adj", "core_funnel: core_funnel=img2p_select_show"), events())
    }
}
