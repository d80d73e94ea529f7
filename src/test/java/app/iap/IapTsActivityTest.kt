/*
 * Opens the purchase page through IapLauncher from a plain host activity and checks that, with no
 * store reachable under Robolectric, a buy leaves the user unpaid. The chosen plan stays selected,
 * a store-unavailable toast shows, IapBilling reports no premium and the status reads unpaid. The
 * terms link must start TermActivity with a web view loading a URL that begins with the terms
 * string, and the close button must finish the page.
 */
package app.iap

import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.solrelix.producelib.term.TermActivity
import elvibex.office.viewer.filereader.R
import elvibex.office.viewer.filereader.pages.IapTsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class IapTsActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun buyingReachesNoStoreSoThePageStaysUnpaidAndItsTermsOpen() {
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        IapLauncher.start(host, "iap_from_home_top")
        // Built from the intent IapLauncher.start queued, so the page sees the extras the launcher
        // sets.
        val page = Robolectric.buildActivity(IapTsActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()

        page.findViewById<View>(R.id.iap_plan2).performClick()
        assertTrue(page.findViewById<View>(R.id.iap_plan2).isSelected)
        page.findViewById<View>(R.id.iap_buy).performClick()
        assertEquals(app.getString(R.string.iap_store_unavailable), ShadowToast.getTextOfLatestToast())
        assertFalse(IapBilling.getInstance(page).isPremium())
        assertEquals(app.getString(R.string.iap_unpaid), page.findViewById<TextView>(R.id.iap_status).text.toString())

        page.findViewById<View>(R.id.iap_terms).performClick()
        val terms = Robolectric.buildActivity(TermActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        assertTrue(shadowOf(terms.webView).lastLoadedUrl.startsWith(app.getString(R.string.iap_terms_url)))

        page.findViewById<View>(R.id.iap_close).performClick()
        assertTrue(page.isFinishing)
    }
}
