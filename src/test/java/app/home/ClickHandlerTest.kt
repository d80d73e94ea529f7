/*
 * Checks the test dialog screen's alert button: the first click shows an InfoDialog, and the
 * second shows an AlertDialog whose message is the string for files that cannot be edited.
 */
package app.home

import android.view.View
import androidx.appcompat.app.AlertDialog
import elvibex.office.viewer.filereader.R
import elvibex.office.viewer.filereader.utils.debug.TestDialogActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import ui.dialog.InfoDialog

@RunWith(RobolectricTestRunner::class)
class ClickHandlerTest {
    /** The dialogs' test screen's alert button shows the info dialog, then the unsupported cases' alerts in turn. */
    @Test
    fun alertButtonCyclesTheTestDialogs() {
        val activity = Robolectric.buildActivity(TestDialogActivity::class.java).setup().get()
        val button = activity.findViewById<View>(R.id.btn_alert)
        button.performClick()
        assertTrue(ShadowDialog.getLatestDialog() is InfoDialog)
        button.performClick()
        // The second click's dialog must be an AlertDialog, and its message is read from the
        // standard message view.
        val alert = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(alert.isShowing)
        assertEquals(activity.getString(R.string.no_file_support_edit),
            alert.findViewById<android.widget.TextView>(android.R.id.message)!!.text.toString())
    }
}
