/*
 * Checks that each splash launch closes itself and sends a first run to the welcome screen. After
 * the welcome's continue button, later launches must go straight to MainActivity.
 */
package elvibex.office.viewer.filereader.splash

import android.content.Intent
import org.robolectric.RuntimeEnvironment
import elvibex.office.viewer.filereader.MainActivity
import elvibex.office.viewer.filereader.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Builds a fresh splash, expects it to finish at once and returns the intent it started.
     */
    private fun launch(): Intent {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        assertTrue(splash.isFinishing)
        return shadowOf(app).nextStartedActivity
    }

    @Test
    fun firstRunWelcomesThenContinueLeadsToMainAndLaterStartsSkipWelcome() {
        val first = launch()
        assertEquals(WelcomeActivity::class.java.name, first.component?.className)

        val welcome = Robolectric.buildActivity(WelcomeActivity::class.java, first).setup().get()
        welcome.findViewById<android.view.View>(R.id.tv_bt_continue).performClick()
        assertEquals(MainActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
        assertTrue(welcome.isFinishing)

        // A second splash in the same test skips the welcome, so the continue tap must have
        // recorded that the welcome was seen.
        assertEquals(MainActivity::class.java.name, launch().component?.className)
    }
}
