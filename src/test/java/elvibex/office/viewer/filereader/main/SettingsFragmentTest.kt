/*
 * Opens the theme dialog from the settings tab the way a person does, splash first and then the
 * main screen. It checks what each choice stores in AppPrefs and what it sets as AppCompat's
 * default night mode. That night mode is process-wide and the preference persists, so each test's
 * teardown puts back LIGHT and follow-system.
 */
package elvibex.office.viewer.filereader.main

import android.view.View
import androidx.appcompat.app.AppCompatDelegate
import app.dialog2.ThemeSelectorView
import app.theme.ThemeMode
import elvibex.office.viewer.filereader.MainActivity
import elvibex.office.viewer.filereader.R
import elvibex.office.viewer.filereader.data.AppPrefs
import elvibex.office.viewer.filereader.splash.SplashActivity
import elvibex.office.viewer.filereader.FreshProcess
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class SettingsFragmentTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun sharedStorage() {
        ShadowEnvironment.addExternalDir("emulated")
    }

    @After
    fun tearDown() {
        AppPrefs.getInstance(app).viewerMode = ThemeMode.LIGHT
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
    }

    /** The settings tab's theme entry, as a person opens it from the start. */
    private fun openThemeDialog(): ThemeSelectorView {
        // The welcome is marked done before the splash runs, so the splash's next started activity
        // is taken as the main screen.
        SplashActivity.setWelcomeDone(app)
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        FreshProcess.finishIndexWork() // the index it starts, before a theme change leaves the screen to be made again
        main.findViewById<View>(R.id.tab_main_settings).performClick()
        main.findViewById<View>(R.id.tv_setting_theme).performClick()
        return ShadowDialog.getLatestDialog() as ThemeSelectorView
    }

    /**
     * An option counts as checked when its check-mark view is visible.
     */
    private fun ThemeSelectorView.checked(id: Int) = findViewById<View>(id).visibility == View.VISIBLE

    @Test
    fun choosingDarkStoresItAndTurnsTheNightModeOn() {
        val dialog = openThemeDialog()
        // With nothing stored, the dialog starts on auto.
        assertEquals(true, dialog.checked(R.id.auto_select_check))
        dialog.findViewById<View>(R.id.on_select).performClick()
        assertEquals(true, dialog.checked(R.id.on_select_check))
        // rename_create_button acts as the dialog's confirm button here, and confirming closes the
        // dialog.
        dialog.findViewById<View>(R.id.rename_create_button).performClick()

        assertFalse(dialog.isShowing)
        assertEquals(ThemeMode.DARK, AppPrefs.getInstance(app).viewerMode)
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
    }

    @Test
    fun theDialogOpensOnTheStoredThemeCancelKeepsItAndAutoFollowsTheSystem() {
        AppPrefs.getInstance(app).viewerMode = ThemeMode.DARK
        var dialog = openThemeDialog()
        assertEquals(true, dialog.checked(R.id.on_select_check))
        // Auto is picked and then cancelled, so DARK must stay stored.
        dialog.findViewById<View>(R.id.auto_select).performClick()
        dialog.findViewById<View>(R.id.cancel_button).performClick()
        assertEquals(ThemeMode.DARK, AppPrefs.getInstance(app).viewerMode)

        // A new splash and main screen open the dialog again, with DARK still stored.
        dialog = openThemeDialog()
        dialog.findViewById<View>(R.id.auto_select).performClick()
        dialog.findViewById<View>(R.id.rename_create_button).performClick()
        assertEquals(ThemeMode.LIGHT, AppPrefs.getInstance(app).viewerMode)
        // Auto is stored as LIGHT, and the night mode follows the system.
        assertEquals(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM, AppCompatDelegate.getDefaultNightMode())
    }
}
