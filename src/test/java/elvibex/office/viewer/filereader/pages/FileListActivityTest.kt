/*
 * Robolectric tests for FileListActivity and for FavoriteActivity, FileSearchActivity and
 * RecentSelectActivity, which the helpers here treat as FileListActivity. Each test writes files
 * under external storage with write, which also adds them to the file index the lists read. It
 * then opens a screen and checks its laid-out rows, its dialogs and the activities it starts.
 * setUp grants all-files access and empties the index. The recycle bin lives in a database that
 * outlives a test, so tearDown empties it, and later tests tolerate recent files left by earlier
 * ones.
 */
package elvibex.office.viewer.filereader.pages

import android.app.AppOpsManager
import android.content.Intent
import android.content.pm.ShortcutManager
import android.provider.Settings
import java.time.Duration
import android.os.Environment
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import app.cache.repo.DBDataRepo
import app.dialog2.FileNameDialog
import elvibex.office.viewer.filereader.R
import elvibex.office.viewer.filereader.data.loadfile.LoadFileRepo
import elvibex.office.viewer.filereader.pages.dialog.FileActionDialog
import elvibex.office.viewer.filereader.viewer.pdf.PDFPreviewActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
class FileListActivityTest {
    private val context = RuntimeEnvironment.getApplication()
    /**
     * Set in setUp to the external storage directory that write puts files under.
     */
    private lateinit var storage: File


    /** A file on storage, known to the file index, [size] bytes long and modified at [time]. */
    private fun write(name: String, size: Int, time: Long): File {
        // Every byte is 'x', so the file's length equals size, which the recycle bin check relies
        // on.
        val file = File(storage, name)
        file.parentFile!!.mkdirs()
        file.writeBytes(ByteArray(size) { 'x'.code.toByte() })
        file.setLastModified(time)
        // Adds the file to the index the list screens read.
        LoadFileRepo.getInstance(context).upsertLoadedFile(file)
        return file
    }

    /**
     * Sets the all-files-access app op for this package and uid, which decides whether the screens
     * may list storage.
     */
    private fun allFilesAccess(mode: Int) = shadowOf(context.getSystemService(AppOpsManager::class.java)).setMode(
        AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, context.applicationInfo.uid, context.packageName, mode
    )

    @Before
    fun setUp() {
        // A storage volume, and all-files access to it, as the app asks for it
        ShadowEnvironment.addExternalDir("emulated")
        allFilesAccess(AppOpsManager.MODE_ALLOWED)
        storage = Environment.getExternalStorageDirectory()
        val index = LoadFileRepo.getInstance(context)
        // Removes every indexed entry, so each test sees only the files it writes.
        index.copyLoadedFiles().forEach { index.removeFile(it.path) }
    }

    // The database outlives a test: leave the recycle bin as it was found
    @After
    fun tearDown() {
        val repo = DBDataRepo.getInstance(context)
        // Loads the bin entries inside runBlocking and removes all of them.
        repo.removeRecycleFiles(runBlocking { repo.getCacheRecycleBinList() })
    }

    private fun open(type: Int): FileListActivity {
        val intent = Intent(context, FileListActivity::class.java).putExtra(FileListActivity.EXTRA_TYPE, type)
        // setup takes the screen through create, start and resume before it is returned.
        return Robolectric.buildActivity(FileListActivity::class.java, intent).setup().get()
    }

    private fun FileListActivity.list() = findViewById<RecyclerView>(R.id.rv_list)

    private fun FileListActivity.shownNames(): List<String> =
        list().laidOutRows().map { it.findViewById<TextView>(R.id.tv_name).text.toString() }

    private fun FileListActivity.row(name: String): View =
        list().laidOutRows().first { it.findViewById<TextView>(R.id.tv_name).text.toString() == name }

    private fun FileListActivity.loaded(count: Int): FileListActivity {
        // All three must hold: the load job is done, the adapter has count items, and the same
        // number of rows are laid out, so shownNames sees the finished list.
        waitFor("the list") { loadJob?.isCompleted == true && items.size == count && shownNames().size == count }
        return this
    }

    private fun FileListActivity.more(name: String, action: Int) {
        row(name).findViewById<View>(R.id.iv_more).performClick()
        // The more menu is the latest shown dialog, and action is the id of one of its entries.
        ShadowDialog.getLatestDialog().findViewById<View>(action).performClick()
        // Runs the work the action posted to the main looper before the test checks results.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun FileListActivity.sort(choice: Int) {
        findViewById<View>(R.id.iv_sort).performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // Picks the sort order at list position choice in the sort dialog.
        shadowOf(dialog.listView).performItemClick(choice)
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun listsTheFilesOfOneTypeAndSortsThemByNameDateAndSize() {
        write("Download/b.pdf", 300, 2_000_000_000_000L)
        write("Documents/a.pdf", 100, 1_000_000_000_000L)
        write("c.pdf", 200, 1_500_000_000_000L)
        write("letter.docx", 50, 1_600_000_000_000L)
        // Type 1 lists the three PDFs and not letter.docx, under the PDF list title.
        val screen = open(1).loaded(3)
        assertEquals(context.getString(R.string.file_list_pdf), screen.findViewById<TextView>(R.id.tv_title).text)

        // Newest first until the user picks another order
        assertEquals(listOf("b.pdf", "c.pdf", "a.pdf"), screen.shownNames())
        // The files are a.pdf (100 bytes, 1.0e12 ms), c.pdf (200 bytes, 1.5e12 ms) and b.pdf (300
        // bytes, 2.0e12 ms). Choice 0 sorts by name A to Z, 1 by name Z to A, 2 by size smallest
        // first, 4 by date oldest first and 5 by date newest first. Size and date give the same
        // order here, so choices 2 and 4 can't be told apart with this data.
        screen.sort(0)
        assertEquals(listOf("a.pdf", "b.pdf", "c.pdf"), screen.shownNames())
        screen.sort(1)
        assertEquals(listOf("c.pdf", "b.pdf", "a.pdf"), screen.shownNames())
        screen.sort(2)
        assertEquals(listOf("a.pdf", "c.pdf", "b.pdf"), screen.shownNames())
        screen.sort(4)
        assertEquals(listOf("a.pdf", "c.pdf", "b.pdf"), screen.shownNames())
        screen.sort(5)
        assertEquals(listOf("b.pdf", "c.pdf", "a.pdf"), screen.shownNames())

        // Type 0 lists all four files, the document included.
        assertEquals(4, open(0).loaded(4).shownNames().size)
    }

    @Test
    fun aTypeWithNoFilesShowsTheEmptyState() {
        write("letter.docx", 50, 1_600_000_000_000L)
        // Type 4 shows none of the written files, and the empty text takes the list's place.
        val screen = open(4).loaded(0)
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.tv_empty).visibility)
        assertEquals(View.GONE, screen.list().visibility)
    }

    @Test
    fun tappingAFileOpensItInTheReaderAsTheLatestRecentFile() {
        val report = write("report.pdf", 10, 1_000_000_000_000L)
        val screen = open(1).loaded(1)
        screen.row("report.pdf").performClick()
        val repo = DBDataRepo.getInstance(context)
        // Opening records the file among the recent files with a positive open time, and starts
        // the reader with its path.
        waitFor("the open") { repo.recentFiles.any { it.filePath == report.path } }
        assertTrue(repo.getRecentFileTime(screen.items[0]) > 0)
        val viewer = shadowOf(context).nextStartedActivity
        assertEquals(PDFPreviewActivity::class.java.name, viewer.component?.className)
        assertEquals(report.path, viewer.getStringExtra(PDFPreviewActivity.EXTRA_FILE_PATH))
    }

    @Test
    fun favoriteAndUnfavorite() {
        val report = write("report.pdf", 10, 1_000_000_000_000L)
        val screen = open(1).loaded(1)
        val repo = DBDataRepo.getInstance(context)
        screen.row("report.pdf").findViewById<View>(R.id.ll_favorite).performClick()
        // The favorite flag changes on the item at once, and the repository holds a favorite
        // record.
        assertTrue(screen.items[0].isFavorite)
        assertNotNull(repo.findFavoriteFile(screen.items[0]))

        // A new list of the same files shows the favorite
        val again = open(1).loaded(1)
        assertTrue(again.items[0].isFavorite)
        again.row("report.pdf").findViewById<View>(R.id.ll_favorite).performClick()
        assertFalse(again.items[0].isFavorite)
        assertNull(repo.findFavoriteFile(again.items[0]))
        // Unfavoring removes only the record; the file stays on disk.
        assertTrue(report.exists())
    }

    private fun FileListActivity.renameDialog(): FileNameDialog {
        shadowOf(Looper.getMainLooper()).idle()
        // Idles first so the dialog fragment's transaction has run; exactly one FileNameDialog
        // must be attached.
        return supportFragmentManager.fragments.filterIsInstance<FileNameDialog>().single()
    }

    @Test
    fun renameRefusesAnEmptyOrTakenNameAndRenamesOnDisk() {
        val report = write("report.pdf", 10, 1_000_000_000_000L)
        write("taken.pdf", 10, 1_100_000_000_000L)
        val screen = open(1).loaded(2)
        screen.more("report.pdf", R.id.ll_rename)
        val dialog = screen.renameDialog()
        val input = dialog.requireView().findViewById<EditText>(R.id.name)
        // The name field starts with the base name, without the .pdf extension.
        assertEquals("report", input.text.toString())
        val confirm = dialog.requireView().findViewById<View>(R.id.rename_create_button)

        // Whitespace-only input counts as empty.
        input.setText("  ")
        confirm.performClick()
        assertEquals(context.getString(R.string.file_empty_hint), dialog.errorText!!.text.toString())
        assertEquals(View.VISIBLE, dialog.errorView!!.visibility)

        // taken.pdf already sits in the same folder, so the rename is refused and report.pdf
        // stays.
        input.setText("taken")
        confirm.performClick()
        assertEquals(context.getString(R.string.file_exists_hint), dialog.errorText!!.text.toString())
        assertTrue(report.exists())

        input.setText("summary")
        confirm.performClick()
        // The typed base name gets the original extension back: summary becomes summary.pdf in the
        // same folder.
        val renamed = File(report.parentFile, "summary.pdf")
        waitFor("the rename") { renamed.exists() && "summary.pdf" in screen.shownNames() }
        assertFalse(report.exists())
        assertEquals(listOf("summary.pdf", "taken.pdf"), screen.shownNames().sorted())
        // The index follows the rename: the new path is found and the old one is gone.
        assertEquals(renamed.path, LoadFileRepo.getInstance(context).findFile(renamed.path)?.path)
        assertNull(LoadFileRepo.getInstance(context).findFile(report.path))
    }

    private fun FileListActivity.actionDialog(): FileActionDialog {
        shadowOf(Looper.getMainLooper()).idle()
        // Idles first so the confirm dialog fragment is attached; exactly one must be.
        return supportFragmentManager.fragments.filterIsInstance<FileActionDialog>().single()
    }

    @Test
    fun deleteMovesToTheRecycleBinOrDeletesForGood() {
        val report = write("report.pdf", 10, 1_000_000_000_000L)
        val notes = write("notes.pdf", 20, 1_100_000_000_000L)
        val screen = open(1).loaded(2)

        screen.more("report.pdf", R.id.ll_delete)
        // Confirming with the dialog's default choice moves the file to the recycle bin.
        screen.actionDialog().requireView().findViewById<View>(R.id.tv_confirm).performClick()
        waitFor("the move to the bin") { screen.shownNames() == listOf("notes.pdf") }
        assertFalse(report.exists())
        val bin = runBlocking { DBDataRepo.getInstance(context).getCacheRecycleBinList() }
        val recycled = bin.single { it.filePath == report.path }
        // The bin entry points to a file at its recycle path with the original 10 bytes.
        assertEquals(10L, File(recycled.recyclePath).length())
        // The toast's View opens the recycle bin (app/tasks/ActivityActionLambda 11)
        val content = screen.findViewById<android.view.ViewGroup>(android.R.id.content)
        // The toast view is taken as the last child of the content frame.
        content.getChildAt(content.childCount - 1).findViewById<View>(R.id.tv_status).performClick()
        assertEquals(RecycleBinActivity::class.java.name, shadowOf(context).nextStartedActivity.component?.className)

        screen.more("notes.pdf", R.id.ll_delete)
        val dialog = screen.actionDialog()
        // Toggling the recycle checkbox makes this delete permanent, so no bin entry is left.
        dialog.requireView().findViewById<View>(R.id.cb_recycle).performClick()
        dialog.requireView().findViewById<View>(R.id.tv_confirm).performClick()
        waitFor("the deletion") { screen.shownNames().isEmpty() }
        assertFalse(notes.exists())
        assertTrue(runBlocking { DBDataRepo.getInstance(context).getCacheRecycleBinList() }.none { it.filePath == notes.path })
        // With the last file gone, the empty state shows.
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.tv_empty).visibility)
    }

    @Test
    fun shareOffersTheFileThroughTheChooserAndInfoShowsItsPath() {
        val report = write("report.pdf", 10, 1_000_000_000_000L)
        val screen = open(1).loaded(1)
        screen.more("report.pdf", R.id.ll_share)
        val chooser = shadowOf(context).nextStartedActivity
        // Sharing wraps an ACTION_SEND intent in a chooser.
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        @Suppress("DEPRECATION")
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("application/pdf", send.type)
        @Suppress("DEPRECATION")
        val uri = send.getParcelableExtra<android.net.Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("content", uri.scheme)
        // The stream is a content URI whose authority is the package name and whose path ends in
        // the file name.
        assertEquals(context.packageName, uri.authority)
        assertTrue(uri.toString(), uri.path!!.endsWith("/report.pdf"))

        screen.more("report.pdf", R.id.ll_info)
        val info = ShadowDialog.getLatestDialog() as AlertDialog
        val message = info.findViewById<TextView>(android.R.id.message)!!.text.toString()
        // The info dialog's message includes the full path.
        assertTrue(message, message.contains(report.path))
    }

    @Test
    fun pinningRequestsAShortcutToTheDispatchScreenWhichOpensTheFile() {
        val report = write("report.pdf", 10, 1_000_000_000_000L)
        val screen = open(1).loaded(1)
        screen.more("report.pdf", R.id.ll_shortcut)
        // The pin request leaves exactly one pinned shortcut, labelled with the file name.
        val pinned = context.getSystemService(ShortcutManager::class.java).pinnedShortcuts.single()
        assertEquals("report.pdf", pinned.shortLabel)
        assertEquals(WidgetDispatchActivity::class.java.name, pinned.intent!!.component?.className)

        // The launcher starts the shortcut's own intent
        Robolectric.buildActivity(WidgetDispatchActivity::class.java, pinned.intent).setup()
        val repo = DBDataRepo.getInstance(context)
        // The dispatch screen opens the file the same way a tap does: it adds a recent entry, then
        // starts the reader with the path.
        waitFor("the open") { repo.recentFiles.any { it.filePath == report.path } }
        val viewer = shadowOf(context).nextStartedActivity
        assertEquals(PDFPreviewActivity::class.java.name, viewer.component?.className)
        assertEquals(report.path, viewer.getStringExtra(PDFPreviewActivity.EXTRA_FILE_PATH))
    }

    @Test
    fun favoritesListShowsTheFavoredFilesAndLosesAnUnfavoredOne() {
        write("report.pdf", 10, 1_000_000_000_000L)
        write("letter.docx", 10, 1_100_000_000_000L)
        write("plain.pdf", 10, 1_200_000_000_000L)
        // Type 0 lists all three; the PDF and the document get favored, plain.pdf does not.
        val all = open(0).loaded(3)
        all.row("report.pdf").findViewById<View>(R.id.ll_favorite).performClick()
        all.row("letter.docx").findViewById<View>(R.id.ll_favorite).performClick()

        val favorites = Robolectric.buildActivity(FavoriteActivity::class.java).setup().get()
        // The favorites screen lists only the two favored files.
        favorites.loaded(2)
        assertEquals(context.getString(R.string.favorite_title), favorites.findViewById<TextView>(R.id.tv_title).text.toString())
        assertEquals(listOf("letter.docx", "report.pdf"), favorites.shownNames())

        favorites.row("report.pdf").findViewById<View>(R.id.ll_favorite).performClick()
        // Unfavoring on the favorites screen drops the row at once and clears the record.
        assertEquals(listOf("letter.docx"), favorites.shownNames())
        assertNull(DBDataRepo.getInstance(context).findFavoriteFile(all.items.first { it.name == "report.pdf" }))
        assertEquals(listOf("letter.docx"), Robolectric.buildActivity(FavoriteActivity::class.java).setup().get().loaded(1).shownNames())
        // Unfavors letter.docx too, so no favorite is left in the database, which outlives the
        // test.
        favorites.row("letter.docx").findViewById<View>(R.id.ll_favorite).performClick()
    }

    @Test
    fun searchFindsFilesByNameAndShowsTheEmptyStateForNoMatch() {
        write("Annual Report.pdf", 10, 1_000_000_000_000L)
        write("report notes.docx", 10, 1_100_000_000_000L)
        write("budget.xlsx", 10, 1_200_000_000_000L)
        val search = Robolectric.buildActivity(FileSearchActivity::class.java).setup().get()
        val input = search.findViewById<EditText>(R.id.et_search)
        // An empty query lists nothing and doesn't show the empty state.
        assertEquals(View.GONE, search.loaded(0).findViewById<View>(R.id.tv_empty).visibility)

        // Matching ignores case and finds the query anywhere in the name, across file types; row
        // order isn't checked.
        input.setText("REPORT")
        search.loaded(2)
        assertEquals(listOf("Annual Report.pdf", "report notes.docx"), search.shownNames().sorted())
        assertEquals(View.GONE, search.findViewById<View>(R.id.tv_empty).visibility)

        input.setText("invoice")
        search.loaded(0)
        assertEquals(View.VISIBLE, search.findViewById<View>(R.id.tv_empty).visibility)

        // A search within one kind of file
        FileSearchActivity.start(search, 2, 1)
        val pdfOnly = Robolectric.buildActivity(FileSearchActivity::class.java, shadowOf(context).nextStartedActivity).setup().get()
        pdfOnly.findViewById<EditText>(R.id.et_search).setText("report")
        // Only the PDF matches in this search, so report notes.docx is left out.
        assertEquals(listOf("Annual Report.pdf"), pdfOnly.loaded(1).shownNames())
    }

    @Test
    fun longPressSelectsFilesToShareOrDeleteTogether() {
        val a = write("a.pdf", 10, 1_000_000_000_000L)
        val b = write("b.pdf", 10, 1_100_000_000_000L)
        write("c.pdf", 10, 1_200_000_000_000L)
        val screen = open(1).loaded(3)
        // A long press enters select mode with that file selected, and the title shows the
        // selected count.
        screen.row("a.pdf").performLongClick()
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.ll_select_bar).visibility)
        assertEquals(context.getString(R.string.file_selected_count, 1), screen.findViewById<TextView>(R.id.tv_title).text.toString())
        // In select mode a plain tap adds the file to the selection instead of opening it.
        screen.row("b.pdf").performClick()
        assertEquals(context.getString(R.string.file_selected_count, 2), screen.findViewById<TextView>(R.id.tv_title).text.toString())

        screen.findViewById<View>(R.id.tv_share_selected).performClick()
        @Suppress("DEPRECATION")
        val send = shadowOf(context).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.action)
        // Both selected files go out in one ACTION_SEND_MULTIPLE intent with two stream URIs.
        assertEquals(2, send.getParcelableArrayListExtra<android.net.Uri>(Intent.EXTRA_STREAM)!!.size)

        screen.findViewById<View>(R.id.tv_delete_selected).performClick()
        screen.actionDialog().requireView().findViewById<View>(R.id.tv_confirm).performClick()
        // The selected files move to the bin together, and select mode ends.
        waitFor("the move to the bin") { screen.shownNames() == listOf("c.pdf") }
        assertFalse(a.exists() || b.exists())
        assertEquals(View.GONE, screen.findViewById<View>(R.id.ll_select_bar).visibility)

        // Back leaves select mode before it leaves the screen
        screen.row("c.pdf").performLongClick()
        screen.onBackPressedDispatcher.onBackPressed()
        assertEquals(View.GONE, screen.findViewById<View>(R.id.ll_select_bar).visibility)
        assertFalse(screen.isFinishing)
    }

    @Test
    fun recentSelectStartsWithTheLongPressedRecentFileSelected() {
        val report = write("report.pdf", 10, 1_000_000_000_000L)
        write("notes.txt", 10, 1_100_000_000_000L)
        write("unopened.pdf", 10, 1_200_000_000_000L)
        val repo = DBDataRepo.getInstance(context)
        // Waits for the repository's own load before adding recents to it.
        runBlocking { repo.loadJob?.join() }
        for (name in listOf("report.pdf", "notes.txt")) {
            // Marks report.pdf and notes.txt as opened now; unopened.pdf stays out of the recent
            // list.
            repo.addOrUpdateRecentFile(app.cache.model.FileModel.fromFile(File(storage, name)).apply { recentOpenTimestamp = System.currentTimeMillis() })
        }
        val host = open(0).loaded(3)
        // Passes 0 and report.pdf's model, and the selection screen starts with that file
        // selected.
        RecentSelectActivity.start(host, 0, app.cache.model.FileModel.fromFile(report))
        val screen = Robolectric.buildActivity(RecentSelectActivity::class.java, shadowOf(context).nextStartedActivity).setup().get()
        // The database outlives a test: earlier tests' recent files may be there too
        waitFor("the recent files") { screen.shownNames().containsAll(listOf("notes.txt", "report.pdf")) && screen.isSelectMode() }
        assertFalse("unopened.pdf" in screen.shownNames())
        // Exactly report.pdf is selected, though notes.txt is listed too.
        assertEquals(listOf("report.pdf"), screen.fileListAdapter!!.getSelectedItems().map { it.name })
        screen.onBackPressedDispatcher.onBackPressed()
        // Unlike the file list, back here finishes the screen even in select mode.
        assertTrue(screen.isFinishing)
    }

    @Test
    fun withoutStorageAccessTheListAsksForItAndStartsAgainOnceGranted() {
        allFilesAccess(AppOpsManager.MODE_ERRORED)
        // With access denied, type 3 lists nothing and shows the allow-access button.
        val screen = open(3).loaded(0)
        val allow = screen.findViewById<View>(R.id.tv_allow_access)
        assertEquals(View.VISIBLE, allow.visibility)
        allow.performClick()
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, shadowOf(context).nextStartedActivity.action)

        // The user grants all-files access in the system page
        allFilesAccess(AppOpsManager.MODE_ALLOWED)
        // Runs main-looper work due in the next 600 ms, which is enough here for the screen to see
        // the grant.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        val restarted = shadowOf(context).nextStartedActivity
        assertEquals(FileListActivity::class.java.name, restarted.component?.className)
        // The screen restarts itself with the same type and finishes, and a fresh screen no longer
        // asks for access.
        assertEquals(3, restarted.getIntExtra(FileListActivity.EXTRA_TYPE, -1))
        assertTrue(screen.isFinishing)
        assertEquals(View.GONE, open(3).loaded(0).findViewById<View>(R.id.tv_allow_access).visibility)
    }
}
