/*
 * Checks that removeItemsNotIn keeps only the adapter items whose files appear in the given list,
 * in their original order, and that itemCount follows.
 */
package elvibex.office.viewer.filereader.pages.list

import app.cache.model.FileModel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
class FileListAdapterTest {
    private val context = RuntimeEnvironment.getApplication()

    private fun file(name: String): FileModel {
        val file = File(context.filesDir, name)
        file.writeText("x")
        return FileModel.fromFile(file)
    }

    @Test
    fun removeItemsNotInKeepsTheVisibleFilesAndDropsTheOthers() {
        val a = file("a.pdf"); val b = file("b.docx"); val c = file("c.txt")
        val adapter = FileListAdapter(context, arrayListOf(a, b, c), object : FileListAdapter.OnItemActionListener {
            override fun onItemClick(file: FileModel) {}
            override fun onMoreClick(file: FileModel) {}
            override fun onFavoriteChanged(file: FileModel) {}
            override fun onItemSelected(file: FileModel) {}
        })

        // The kept list is built from fresh FileModel objects for a and c, so the test expects a
        // match that does not depend on the same instances.
        adapter.removeItemsNotIn(listOf(FileModel.fromFile(File(a.path)), FileModel.fromFile(File(c.path))))

        assertEquals(listOf(a.path, c.path), adapter.items.map { it.path })
        assertEquals(2, adapter.itemCount)
    }
}
