/*
 * Starts the crash screen with ZH_TW saved as the app language and checks three things: the
 * alert's text comes out in that language, the positive button starts a view intent for the app's
 * store page, and the screen finishes. The cached language code is shared by the whole process, so
 * the test clears it before the screen starts and again afterwards.
 */
package androidx.appcompat.app.a

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.widget.TextView
import app.locale.AppLanguage
import core.lib.app.common.utils.LanguageState
import elvibex.office.viewer.filereader.FreshProcess
import elvibex.office.viewer.filereader.data.AppPrefs
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class EntranceCrashHandleActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() {
        // Clearing the process-wide cache after the test keeps the saved language from leaking
        // into later tests.
        LanguageState.cachedLanCode = null
    }

    @Test
    fun theDialogSpeaksTheChosenLanguageAndInstallOpensTheStorePage() {
        FreshProcess.reset()
        // With the cache empty, the screen must read the language just put in the prefs.
        LanguageState.cachedLanCode = null
        AppPrefs.getInstance(app).putString(AppPrefs.KEY_LANGUAGE, AppLanguage.ZH_TW.name)
        val screen = Robolectric.buildActivity(EntranceCrashHandleActivity::class.java).setup().get()

        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("程式已損毀，請從 Google Play 重新安裝應用程序。", dialog.findViewById<TextView>(android.R.id.message).text.toString())
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Idling runs the click's posted work before the started activity is checked.
        shadowOf(android.os.Looper.getMainLooper()).idle()

        val store = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, store.action)
        // The store link uses the market scheme with this app's own package name.
        assertEquals("market://details?id=${app.packageName}", store.dataString)
        assertTrue(screen.isFinishing)
    }
}
