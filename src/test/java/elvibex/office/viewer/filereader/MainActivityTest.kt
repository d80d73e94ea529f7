/*
 * Exercises MainActivity's bottom tabs and its night colours. Most tests enter through startMain,
 * which goes the launcher's way: SplashActivity, with the welcome marked done, forwards to
 * MainActivity, and the checked intent is then used to build it. A tab is checked three ways:
 * currentTab, the selected state of its bar view, and the visibility of the fragment tagged with
 * the tab's name. sharedStorage adds an external volume before each test, and indexDone ends the
 * file index's background work after each, so it does not run on into the next test.
 */
package elvibex.office.viewer.filereader

import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.graphics.ColorUtils
import elvibex.office.viewer.filereader.main.SettingsFragment
import elvibex.office.viewer.filereader.pages.FileListActivity
import elvibex.office.viewer.filereader.splash.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowEnvironment

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    @After
    fun indexDone() = FreshProcess.finishIndexWork()

    @Before
    fun sharedStorage() {
        ShadowEnvironment.addExternalDir("emulated")
    }

    /** The start as a person makes it after the welcome: the launcher leads to the main screen. */
    private fun startMain(): MainActivity {
        SplashActivity.setWelcomeDone(app)
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        val next = shadowOf(app).nextStartedActivity
        // Asserting the target here makes a splash that routes elsewhere fail at the start rather
        // than in a later check.
        assertEquals(MainActivity::class.java.name, next.component?.className)
        return Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
    }

    @Test
    fun tappingATabShowsItAndMarksItInTheBar() {
        val main = startMain()
        assertEquals(MainActivity.Tab.HOME, main.currentTab)
        assertTrue(main.findViewById<View>(R.id.tab_main_home).isSelected)

        main.findViewById<View>(R.id.tab_main_settings).performClick()
        assertEquals(MainActivity.Tab.SETTINGS, main.currentTab)
        val settings = main.supportFragmentManager.findFragmentByTag(MainActivity.Tab.SETTINGS.name)
        // The settings fragment is found by the tab enum's name, which is its tag.
        assertTrue(settings is SettingsFragment && settings.isVisible)
        assertTrue(main.findViewById<View>(R.id.tab_main_settings).isSelected)
        assertFalse(main.findViewById<View>(R.id.tab_main_home).isSelected)

        main.findViewById<View>(R.id.tab_main_home).performClick()
        // Once Home is tapped, the settings fragment must no longer be visible.
        assertFalse(settings!!.isVisible)
        assertEquals(MainActivity.Tab.HOME, main.currentTab)
    }

    @Test
    fun dispatchersSelectATabThroughTheStaticCall() {
        val main = startMain()
        MainActivity.selectTab(main, MainActivity.Tab.SETTINGS, 2)
        assertEquals(MainActivity.Tab.SETTINGS, main.currentTab)
        // Tab.DEFAULT lands on HOME, and the bar's selection follows it.
        MainActivity.selectTab(main, MainActivity.Tab.DEFAULT, 2)
        assertEquals(MainActivity.Tab.HOME, main.currentTab)
        assertTrue(main.findViewById<View>(R.id.tab_main_home).isSelected)
    }

    @Test
    fun theTabSurvivesTheScreenBeingRecreated() {
        SplashActivity.setWelcomeDone(app)
        // Built directly without the splash, since only the recreate matters here; the new
        // instance must bring back the settings tab from the state the old one saved.
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        controller.get().findViewById<View>(R.id.tab_main_settings).performClick()
        val recreated = controller.recreate().get()
        assertEquals(MainActivity.Tab.SETTINGS, recreated.currentTab)
        assertTrue(recreated.supportFragmentManager.findFragmentByTag(MainActivity.Tab.SETTINGS.name)!!.isVisible)
    }

    /** The phone's dark mode, which the theme's default follows: the main screen and a file list dark, their text light. */
    @Test
    @Config(qualifiers = "night")
    fun theNightThemeKeepsTextReadable() {
        // Luminance below 0.05 counts as a dark background and above 0.6 as light text; dark needs
        // a ColorDrawable background, otherwise the cast throws.
        fun dark(view: View) = ColorUtils.calculateLuminance((view.background as ColorDrawable).color) < 0.05
        fun light(text: TextView) = ColorUtils.calculateLuminance(text.currentTextColor) > 0.6
        val main = startMain()
        // The header is reached through the parent of the search icon, and its first child is
        // taken as the title text.
        val title = main.findViewById<View>(R.id.iv_home_search).parent as ViewGroup
        // The background checked is that of the main content frame's parent.
        assertTrue(dark(main.findViewById<View>(R.id.fl_main_content).parent as View) && light(title.getChildAt(0) as TextView))
        // A file list started with a bare intent and no extras is enough to check its root's and
        // title's colours.
        val list = Robolectric.buildActivity(FileListActivity::class.java, Intent(app, FileListActivity::class.java)).setup().get()
        assertTrue(dark(list.findViewById<ViewGroup>(android.R.id.content).getChildAt(0)) && light(list.findViewById(R.id.tv_title)))
    }
}
