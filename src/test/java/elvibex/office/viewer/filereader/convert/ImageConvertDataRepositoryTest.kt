/*
 * Checks that ImageConvertDataRepository keeps 1-based selection numbers contiguous: removing an
 * item clears its selected flag and moves the later items up, and an added item is numbered after
 * the current last.
 */
package elvibex.office.viewer.filereader.convert

import elvibex.office.viewer.filereader.convert.data.ConvertImage
import elvibex.office.viewer.filereader.convert.data.ImageConvertDataRepository
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ImageConvertDataRepositoryTest {
    @Test
    fun removingAnImageMovesTheLaterOnesUpAndAddingOneNumbersItLast() {
        val repo = ImageConvertDataRepository
        // The repository is a shared object, so its selection is cleared before a fresh one is
        // built.
        repo.clearSelection()
        val (a, b, c, d) = (1L..4L).map { ConvertImage(it, "/p/$it.png", 10) }
        listOf(a, b, c).forEach { repo.addSelectedItem(it) }

        repo.removeSelectedItem(b)
        assertFalse(b.selected)
        assertEquals(listOf(a, c), repo.getSelectedItems())
        assertEquals(listOf(1, 2), listOf(a.selectedIndex, c.selectedIndex))

        // d is added as number 3, and removing c then renumbers d to 2.
        repo.addSelectedItem(d)
        repo.removeSelectedItem(c)
        assertEquals(listOf(1, 2), listOf(a.selectedIndex, d.selectedIndex))
    }
}
