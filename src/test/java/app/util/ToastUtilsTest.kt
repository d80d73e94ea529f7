/*
 * Checks ToastUtils' two ways of showing a status message: show builds a real Toast with a custom
 * view, while showStatusToast adds its view straight into the activity's content frame and removes
 * it later. Each check advances the main looper's clock past the delays before looking.
 */
package app.util

import android.app.Activity
import android.view.ViewGroup
import android.widget.TextView
import elvibex.office.viewer.filereader.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import android.os.Looper
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ToastUtilsTest {
    private val activity: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    private fun content(): ViewGroup = activity.window.decorView.findViewById(android.R.id.content)

    @Test
    fun iconToastShowsItsMessageAtTheTopAndAnEmptyMessageShowsNothing() {
        // An empty message must produce no toast at all; this runs first, while no other toast
        // exists in the test, so the null check means something.
        ToastUtils.show(activity, "", 0)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        assertNull(ShadowToast.getLatestToast())

        ToastUtils.show(activity, "Saved", 0, 8)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        val toast = ShadowToast.getLatestToast()
        assertNotNull(toast)
        assertEquals("Saved", toast.view!!.findViewById<TextView>(R.id.tv_status).text.toString())
        // With the fourth argument given, the y offset must equal the
        // toast_icon_message_top_margin_edge_to_edge dimension.
        assertEquals(activity.resources.getDimensionPixelSize(R.dimen.toast_icon_message_top_margin_edge_to_edge), toast.yOffset)
    }

    @Test
    fun statusToastSitsOnTheScreenForTwoSecondsThenGoes() {
        // The content frame already holds the activity's own views, so the count is recorded and
        // the status view is expected at index before, at the end.
        val before = content().childCount
        ToastUtils.showStatusToast(activity, true)
        assertEquals(before + 1, content().childCount)
        val shown = content().getChildAt(before).findViewById<TextView>(R.id.tv_status)
        assertEquals(activity.getString(R.string.link_turn_on_done), shown.text.toString())

        // 2100 ms covers the two seconds the view stays plus a margin, after which the count must
        // be back to before.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100))
        assertEquals(before, content().childCount)
    }
}
