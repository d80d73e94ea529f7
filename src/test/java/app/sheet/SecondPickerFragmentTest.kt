/*
 * Checks that SecondPickerFragment stores the chosen scan mode and reports it only on a change.
 * pickAndGoBack opens a fresh picker on a plain FragmentActivity, sets the adapter's selection
 * directly, taps back and idles the main looper. Picking 2 twice must record a single callback, so
 * the second close, with mode 2 already in ScanState, stays silent.
 */
package app.sheet

import android.view.View
import androidx.fragment.app.FragmentActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import elvibex.office.viewer.filereader.R
import tools.ScanState

@RunWith(RobolectricTestRunner::class)
class SecondPickerFragmentTest {
    @Test
    fun theBackButtonStoresANewScanModeAndTellsTheCallbackOnlyWhenItChanged() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val picked = ArrayList<Int>()
        fun pickAndGoBack(position: Int) {
            val picker = SecondPickerFragment()
            picker.callback = object : SecondPickerFragment.ItemCallback {
                override fun onOptionPicked(option: Int) { picked.add(option) }
            }
            picker.showNow(activity.supportFragmentManager, "picker")
            picker.adapter!!.selected = position
            picker.requireView().findViewById<View>(R.id.btn_back).performClick()
            ShadowLooper.idleMainLooper()
        }
        pickAndGoBack(2)
        pickAndGoBack(2)
        assertEquals(listOf(2), picked)
        assertEquals(2, ScanState.getMode(activity))
    }
}
