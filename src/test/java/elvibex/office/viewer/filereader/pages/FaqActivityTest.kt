/*
 * Robolectric test that opens the FAQ screen with type 5. It checks that exactly the cannot-open
 * question starts expanded with its answer shown, and that the card's left button hides the answer
 * and starts the feedback screen.
 */
package elvibex.office.viewer.filereader.pages

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.model.ActionItem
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
class FaqActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun theQuestionAScreenSendsForIsOpenAndANoLeadsToTheFeedbackForm() {
        val intent = android.content.Intent(app, FaqActivity::class.java).putExtra(FaqActivity.EXTRA_TYPE, 5)
        val faq = Robolectric.buildActivity(FaqActivity::class.java, intent).setup().get()
        val rows = faq.findViewById<RecyclerView>(R.id.rv_faq).laidOutRows()
        // Collects every expanded question from the adapter's items; the assertion below expects
        // exactly one.
        val open = faq.adapter!!.items.filterIsInstance<ActionItem>().filter { it.expanded }
        assertEquals(listOf(app.getString(R.string.faq_cannot_open_q)), open.map { it.title })
        // Finds the laid-out card of that question by its title text.
        val card = rows.first { it.findViewById<TextView>(R.id.title)?.text == open[0].title }
        assertEquals(View.VISIBLE, card.findViewById<View>(R.id.collapse_panel).visibility)
        assertEquals(app.getString(R.string.faq_cannot_open_a), card.findViewById<TextView>(R.id.subtitle).text.toString())

        card.findViewById<View>(R.id.btn_left).performClick()
        assertTrue(open[0].hideDetail)
        // The feedback screen is matched by its class name as a string, not by a class reference.
        assertEquals("androidx.appcompat.app.f.FeedbackActivity", shadowOf(app).nextStartedActivity.component!!.className)
    }
}
