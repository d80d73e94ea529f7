/*
 * Robolectric tests for the debug screens: the debug menu must start the right screens, and each
 * debug screen must save what it is given into PreferenceStore under SettingsStore keys. Each test
 * builds its screen fresh, acts on views by id, and checks the stored preference instead of the
 * UI, apart from the toast checks. The defaults passed to each read differ from the expected
 * values, so a value that was never saved makes the assertion fail.
 */
package elvibex.office.viewer.filereader.utils.debug

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import elvibex.office.viewer.filereader.R
import elvibex.office.viewer.filereader.test.TestFileUploadActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import prefs.PreferenceStore
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class DebugScreensTest {
    @Test
    fun theDebugMenuOpensThePurchaseDebugScreenWhichKeepsItsValue() {
        val menu = Robolectric.buildActivity(DebActivity::class.java).setup().get()
        menu.findViewById<View>(R.id.btn_debug_iap).performClick()
        // The click's intent is taken from the menu's shadow and used to build the next screen, so
        // the screen gets what the menu sends.
        val started: Intent = shadowOf(menu).nextStartedActivity
        assertEquals(DebugIapActivity::class.java.name, started.component?.className)

        val screen = Robolectric.buildActivity(DebugIapActivity::class.java, started).setup().get()
        // The text "7" is saved as an Int under KEY_DEBUG_VALUE; reading with a default of 0 means
        // a missing save fails the assertion.
        screen.findViewById<EditText>(R.id.et_debug_value).setText("7")
        screen.findViewById<View>(R.id.btn_save_value).performClick()
        assertEquals(7, PreferenceStore.getInstance(screen).getInt(SettingsStore.KEY_DEBUG_VALUE, 0))
    }

    @Test
    fun theDebugMenuOpensTheFileUploadTest() {
        val menu = Robolectric.buildActivity(DebActivity::class.java).setup().get()
        menu.findViewById<View>(R.id.btn_test_file_upload).performClick()
        assertEquals(TestFileUploadActivity::class.java.name, shadowOf(menu).nextStartedActivity.component?.className)
    }

    @Test
    fun theToastTestsSimpleToastShowsItsText() {
        val screen = Robolectric.buildActivity(TestToastActivity::class.java).setup().get()
        screen.findViewById<View>(R.id.btn_toast_simple).performClick()
        // The click's work is posted, so the main looper clock is moved on by 200 ms before the
        // toast is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        // The toast uses a custom view, so its text is read from the tv_status TextView inside it;
        // the null-safe chain turns a missing toast into an assertion failure against null.
        val toast = ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.tv_status)
        assertEquals(screen.getString(R.string.test_toast_simple_text), toast?.text?.toString())
    }

    @Test
    fun thePurchasePageSwitchAsksBillingWhichAnswersUnpaid() {
        val screen = Robolectric.buildActivity(DebugIapPageActivity::class.java).setup().get()
        screen.findViewById<View>(R.id.btn_toggle_purchase).performClick()
        // The toggle reports the billing answer as the text of a toast, and here that answer is
        // "false".
        assertEquals("false", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun theBusinessScreenKeepsItsValueAndANonNumberAsZero() {
        val screen = Robolectric.buildActivity(DebugBusinessActivity::class.java).setup().get()
        val input = screen.findViewById<EditText>(R.id.et_debug_value)
        // 9000000000 is larger than Int.MAX_VALUE (2147483647), so this screen stores the value as
        // a Long and it is read back with getLong.
        input.setText("9000000000")
        screen.findViewById<View>(R.id.btn_save_value).performClick()
        assertEquals(9000000000L, PreferenceStore.getInstance(screen).getLong(SettingsStore.KEY_DEBUG_VALUE, 0))
        input.setText("x")
        screen.findViewById<View>(R.id.btn_save_value).performClick()
        // A non-number is stored as 0, and the read uses a default of -1 so that a stored 0 can be
        // told apart from no value at all.
        assertEquals(0L, PreferenceStore.getInstance(screen).getLong(SettingsStore.KEY_DEBUG_VALUE, -1))
    }

    @Test
    fun theBusinessOptionIsChosenFromAListAndKept() {
        val screen = Robolectric.buildActivity(DebugBusinessActivity::class.java).setup().get()
        screen.findViewById<View>(R.id.btn_business_option).performClick()
        // The item at list position 2, the third entry, is clicked, and the stored value is 1;
        // position and stored value are not the same number.
        shadowOf((ShadowDialog.getLatestDialog() as AlertDialog).listView).performItemClick(2)
        assertEquals(1, PreferenceStore.getInstance(screen).getInt(SettingsStore.lastSelectionKey, -1))
    }

    @Test
    fun theBusinessScreenKeepsItsDelayAndANonNumberAsTheDefault() {
        val screen = Robolectric.buildActivity(DebugBusinessActivity::class.java).setup().get()
        val input = screen.findViewById<EditText>(R.id.et_debug_delay)
        input.setText("1500")
        screen.findViewById<View>(R.id.btn_save_delay).performClick()
        assertEquals(1500L, PreferenceStore.getInstance(screen).getLong(SettingsStore.DELAY_KEY, 0))
        input.setText("soon")
        screen.findViewById<View>(R.id.btn_save_delay).performClick()
        // A delay that is not a number is stored as 200.
        assertEquals(200L, PreferenceStore.getInstance(screen).getLong(SettingsStore.DELAY_KEY, 0))
    }

    @Test
    fun theBusinessScreensDebugSwitchIsKept() {
        val screen = Robolectric.buildActivity(DebugBusinessActivity::class.java).setup().get()
        // One click turns the switch on, and true is stored under debugSwitchKey.
        screen.findViewById<android.widget.CompoundButton>(R.id.sw_debug).performClick()
        assertEquals(true, PreferenceStore.getInstance(screen).getBoolean(SettingsStore.debugSwitchKey, false))
    }
}
