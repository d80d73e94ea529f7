/*
 * Checks the debug screen's banner formats: with debug mode on, unticking one network changes the
 * summary, and a newly built screen shows the same choice.
 */
package androidx.appcompat.app.a

import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import elvibex.office.viewer.filereader.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class DebugAdActivityTest {
    @Test
    fun inDebugModeANetworkUntickedLeavesTheFormatsListAndItsSummary() {
        // Ticking the box on one screen and reading the summary on a second shows the mode
        // outlives the screen that set it.
        Robolectric.buildActivity(DebugAdActivity::class.java).setup().get()
            .findViewById<CheckBox>(R.id.cb_is_debug).performClick()
        val screen = Robolectric.buildActivity(DebugAdActivity::class.java).setup().get()
        assertEquals("Admob,Fan,VK", screen.findViewById<TextView>(R.id.tv_banner_config).text.toString())

        screen.findViewById<View>(R.id.ll_banner_config).performClick()
        val list = (ShadowDialog.getLatestDialog() as AlertDialog).listView
        // Idling lets the dialog's list lay out its rows, so getChildAt(1) is not null.
        shadowOf(Looper.getMainLooper()).idle()
        // Row 1 is the network dropped here: clicking it turns "Admob,Fan,VK" into "Admob,VK".
        list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1))
        assertEquals("Admob,VK", screen.findViewById<TextView>(R.id.tv_banner_config).text.toString())
        // A fresh screen showing the same summary proves the choice was stored, not only drawn.
        val again = Robolectric.buildActivity(DebugAdActivity::class.java).setup().get()
        assertEquals("Admob,VK", again.findViewById<TextView>(R.id.tv_banner_config).text.toString())
    }
}
