/*
 * Runs dispatch code 11 on an action sheet and checks that its item list becomes a single
 * horizontal row led by the two selected items, followed by the rest in their original order.
 */
package app.dispatch

import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import app.sheet.ActionSheetDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CodeDispatchRunnableTest {
    @Test
    fun theSheetTurnsToARowWithItsSixthItemAndThenThePickedOnesFirst() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val sheet = ActionSheetDialog.Factory.create(activity, 0, null, 0)
        // Idling lets the sheet build its items before two of them are marked selected.
        shadowOf(Looper.getMainLooper()).idle()
        sheet.items[5].selected = true
        sheet.items[2].selected = true

        CodeDispatchRunnable(11, sheet).run()

        val list = sheet.itemsRecyclerView!!
        val manager = list.layoutManager as LinearLayoutManager
        assertFalse(manager is GridLayoutManager)
        assertEquals(LinearLayoutManager.HORIZONTAL, manager.orientation)
        // A wide manual layout makes all six children exist, so the labels can be read in their
        // order.
        list.measure(0, 0); list.layout(0, 0, 5000, 200)
        val labels = (0 until list.childCount).map { (list.getChildAt(it) as TextView).text.toString() }
        // Expected order is items 5 and 2, then 0, 1, 3 and 4.
        assertEquals(listOf(5, 2, 0, 1, 3, 4).map { sheet.items[it].label }, labels)
    }
}
