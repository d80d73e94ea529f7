/*
 * Exercises the rating prompt. Confirming InquiryPopupDialog leads to a star dialog, whose five
 * stars and button open the store page for this package and record a five-star rating. Rejecting
 * the popup opens the FAQ and closes it. A third test has RateManager read its launch count and
 * first-day check after values of mixed types were stored. Each test starts with
 * FreshProcess.reset.
 */
package app.rate

import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import elvibex.office.viewer.filereader.pages.FaqActivity
import elvibex.office.viewer.filereader.FreshProcess
import elvibex.office.viewer.filereader.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import prefs.PreferenceStore

@RunWith(RobolectricTestRunner::class)
class RateFlowTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun likingTheAppAndFiveStarsOpenTheStorePageAndEndThePrompts() {
        FreshProcess.reset()
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        InquiryPopupDialog(activity, 1, RateCallback(RateManager.getInstance(activity))).show()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.confirm_button).performClick()

        // After the confirm tap, the latest dialog is the star dialog.
        val rate = ShadowDialog.getLatestDialog()
        rate.findViewById<View>(R.id.rate_star5).performClick()
        rate.findViewById<View>(R.id.rate_button).performClick()
        // Idling lets posted work from the rate button run before the started intent and the
        // stored rating are read.
        shadowOf(Looper.getMainLooper()).idle()

        val store = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertEquals("market://details?id=${app.packageName}", store.dataString)
        assertFalse(rate.isShowing)
        assertTrue(RateManager(app).isRatedFive())
    }

    @Test
    fun notLikingTheAppOpensTheFaqAndClosesThePopup() {
        FreshProcess.reset()
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val popup = InquiryPopupDialog(activity, 1, RateCallback(RateManager.getInstance(activity)))
        popup.show()
        popup.findViewById<View>(R.id.reject_button).performClick()

        assertEquals(FaqActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
        assertFalse(popup.isShowing)
    }

    @Test
    fun aTimeAndACountUnderOneHiddenKeyAreReadWithoutThrowing() {
        FreshProcess.reset()
        val store = PreferenceStore.forContext(app)
        // A long saved under keyFirstTime is read back as a launch count of 5, so both keys name
        // one stored entry. An int written over it must then not break isFirstWithinDay.
        PreferenceStore.saveLong(store, RateManager.keyFirstTime, 5L)
        assertEquals(5, RateManager(app).getLaunchCount())
        store.putInt(RateManager.keyLaunchCount, 7, true)
        assertFalse(RateManager(app).isFirstWithinDay())
    }
}
