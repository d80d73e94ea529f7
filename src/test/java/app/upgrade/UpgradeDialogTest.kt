/*
 * Builds UpgradeDialog through the UiDelegate held in AppComponent's settings, which needs
 * ensureInitialized first, and checks what it shows and what its buttons do. The first test feeds
 * the reasons out of order and expects them sorted by their number, then taps the store button and
 * expects onConfirm, a closed dialog and a status toast. The second taps the dismiss button and
 * expects onUpgrade and a closed dialog.
 */
package app.upgrade

import android.os.Looper
import java.time.Duration
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.appcompat.widget.AppCompatTextView
import app.callbacks.UpgradeListener
import app.component.AppComponent
import app.delegate.UiDelegate
import app.reasons.UpgradeInfo
import app.update.AppUpgradeManager
import elvibex.office.viewer.filereader.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class UpgradeDialogTest {
    @Test
    fun theReasonsShowInTheirOrderAndUpdateAsksPlayThenCloses() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val manager = AppUpgradeManager()
        var confirmed = false
        // Reason("second", 2) is listed before Reason("first", 1), so finding "first" at child 0
        // shows the list is ordered by the number and not by insertion.
        val info = UpgradeInfo("2.0", "A", UpgradeInfo.ContentA("Why", listOf(UpgradeInfo.Reason("second", 2), UpgradeInfo.Reason("first", 1))))
        AppComponent.get().ensureInitialized()
        val dialog = (AppComponent.get().settings.delegate as UiDelegate).createUpgradeDialog(activity, manager.getHelper(), info, 0,
            manager, object : UpgradeListener { override fun onConfirm() { confirmed = true } }) as UpgradeDialog
        dialog.show()
        shadowOf(Looper.getMainLooper()).idle()
        // The version "2.0" is shown with a "v " prefix.
        assertEquals("v 2.0", dialog.findViewById<AppCompatTextView>(R.id.version_text)!!.text.toString())
        val list = dialog.findViewById<RecyclerView>(R.id.reason_list)!!
        // The list is measured and laid out by hand so it creates row views before getChildAt is
        // read.
        list.measure(0, 0); list.layout(0, 0, 1000, 1000)
        assertEquals("first", (list.getChildAt(0) as AppCompatTextView).text.toString())

        dialog.findViewById<View>(R.id.btn_open_playstore)!!.performClick()
        // The clock is advanced 200 ms so that delayed work after the click runs before the
        // listener, the dialog state and the toast are checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        assertTrue(confirmed)
        assertFalse(dialog.isShowing)
        assertEquals(activity.getString(R.string.vS), ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.tv_status)?.text?.toString())
    }

    @Test
    fun theDismissButtonTellsTheListenerAndCloses() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val manager = AppUpgradeManager()
        var upgraded = false
        val info = UpgradeInfo("2.0", "A", UpgradeInfo.ContentA("Why", listOf(UpgradeInfo.Reason("first", 1))))
        AppComponent.get().ensureInitialized()
        val dialog = (AppComponent.get().settings.delegate as UiDelegate).createUpgradeDialog(activity, manager.getHelper(), info, 0,
            manager, object : UpgradeListener { override fun onUpgrade() { upgraded = true } }) as UpgradeDialog
        dialog.show()
        shadowOf(Looper.getMainLooper()).idle()
        dialog.findViewById<View>(R.id.dismiss_button)!!.performClick()
        // The dismiss button reports onUpgrade to the listener, which the test records in
        // upgraded.
        assertTrue(upgraded)
        assertFalse(dialog.isShowing)
    }
}
