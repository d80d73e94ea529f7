/*
 * Drives the language sheet inside the real main screen and checks that a chosen language reaches
 * AppCompatDelegate and outlasts FreshProcess.reset, which drops the per-process singletons the
 * way a restart would. Each test resets first, shows the sheet through showSheet, clicks a row
 * reached through the row helper, then idles the main looper so posted work runs before the
 * asserts. tearDown ends the index's background work and clears the application locales, so the
 * next test starts with no chosen language.
 */
package app.sheet

import android.os.Looper
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.os.LocaleListCompat
import androidx.recyclerview.widget.RecyclerView
import app.locale.AppLanguage
import core.lib.app.common.utils.LanguageState
import elvibex.office.viewer.filereader.FreshProcess
import elvibex.office.viewer.filereader.MainActivity
import elvibex.office.viewer.filereader.R
import elvibex.office.viewer.filereader.splash.SplashActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment

@RunWith(RobolectricTestRunner::class)
class LanguageSheetTest {
    private val app = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() {
        FreshProcess.finishIndexWork()
        AppCompatDelegate.setApplicationLocales(LocaleListCompat.getEmptyLocaleList())
    }

    /**
     * Marks the welcome done so the splash forwards to MainActivity, then builds MainActivity from
     * the intent the splash started, because the sheet is shown on its fragment manager.
     */
    private fun showSheet(): HistoryFragment {
        ShadowEnvironment.addExternalDir("emulated")
        SplashActivity.setWelcomeDone(app)
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        val sheet = HistoryFragment()
        sheet.showFragment(main.supportFragmentManager)
        shadowOf(Looper.getMainLooper()).idle()
        return sheet
    }

    /**
     * Lays the list out at a fixed 1080 x 5000 so its rows get bound; without this pass
     * findViewHolderForAdapterPosition finds no holder and the !! throws.
     */
    private fun HistoryFragment.row(position: Int) =
        requireView().findViewById<RecyclerView>(R.id.list).run {
            measure(0, 0); layout(0, 0, 1080, 5000)
            findViewHolderForAdapterPosition(position)!!.itemView
        }

    @Test
    fun aChosenLanguageIsAppliedAndKeptAfterARestart() {
        FreshProcess.reset()
        val sheet = showSheet()
        val adapter = sheet.adapter!!
        // Row 0 holds null, the follow-the-system entry, ahead of the languages.
        assertEquals(null, adapter.items[0])
        val german = adapter.items.indexOf(AppLanguage.DE)
        sheet.row(german).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals("de", AppCompatDelegate.getApplicationLocales().toLanguageTags())
        // After the reset the reopened sheet can only know German from what was saved, not from
        // this sheet's memory.
        FreshProcess.reset()
        assertEquals(AppLanguage.DE, showSheet().adapter!!.selectedLanguage)
    }

    @Test
    fun theFollowSystemRowForgetsTheSavedLanguage() {
        FreshProcess.reset()
        val sheet = showSheet()
        sheet.row(sheet.adapter!!.items.indexOf(AppLanguage.DE)).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        FreshProcess.reset()
        showSheet().row(0).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(AppCompatDelegate.getApplicationLocales().isEmpty)
        assertEquals(null, LanguageState.cachedLanCode)
        FreshProcess.reset()
        assertEquals(null, showSheet().adapter!!.selectedLanguage)
    }
}
