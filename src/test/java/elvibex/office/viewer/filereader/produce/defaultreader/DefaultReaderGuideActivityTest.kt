/*
 * Starts the default-reader guide through its LAUNCHER with two sets of arguments. It checks the
 * texts shown and that the next-step button closes the screen.
 */
package elvibex.office.viewer.filereader.produce.defaultreader

import android.widget.TextView
import elvibex.office.viewer.filereader.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DefaultReaderGuideActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun theGuideFromAResetShowsTheAppInfoStepsAndClosesOnNext() {
        // The intent the launcher starts from the application context is captured and used to
        // build the guide. With entry source 1 from a prompt, the content and tips texts must be
        // R.string.ny and R.string.nv.
        DefaultReaderGuideActivity.LAUNCHER.ActionNewRoom(app, entrySource = 1, fromPrompt = true, pageIndex = 1)
        val guide = Robolectric.buildActivity(DefaultReaderGuideActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        assertEquals(app.getString(R.string.ny), guide.findViewById<TextView>(R.id.contentTv).text.toString())
        assertEquals(app.getString(R.string.nv), guide.findViewById<TextView>(R.id.tvTips).text.toString())

        guide.findViewById<TextView>(R.id.btnNextStep).performClick()
        assertTrue(guide.isFinishing)
    }

    @Test
    fun theDefaultGuideClosesOnNextThroughItsDispatcher() {
        // With entry source 0 and no prompt, only the closing on next-step is checked.
        DefaultReaderGuideActivity.LAUNCHER.ActionNewRoom(app, entrySource = 0, fromPrompt = false, pageIndex = 1)
        val guide = Robolectric.buildActivity(DefaultReaderGuideActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        guide.findViewById<TextView>(R.id.btnNextStep).performClick()
        assertTrue(guide.isFinishing)
    }
}
