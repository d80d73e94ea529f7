/*
 * Checks four click listeners. A tapped photo thumbnail turns the preview pager to that photo. The
 * keep-screen-on switch toggles the window flag, the switch's selection and a stored pref
 * together. The space warning's second button goes to the home screen and closes the dialog. A
 * folder row starts the storage screen for that folder.
 */
package app.factory

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.adapter.DirectoryViewHolder
import app.adjust.repo.PhotoItem
import app.cache.model.FileModel
import app.dialog2.InsufficientSpaceDialog
import elvibex.office.viewer.filereader.FreshProcess
import elvibex.office.viewer.filereader.R
import elvibex.office.viewer.filereader.data.AppPrefs
import elvibex.office.viewer.filereader.pages.StorageActivity
import elvibex.office.viewer.filereader.scan.SelectPhotosPreviewActivity
import holder.SelectToggleHolder
import nav.NavHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ActionClickListenerTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun aThumbnailTapTurnsThePreviewToItsPhoto() {
        val activity = Robolectric.buildActivity(SelectPhotosPreviewActivity::class.java).setup().get()
        // A pager of three blank full-size pages, enough to move to index 2.
        val pager = ViewPager2(activity).apply {
            adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
                override fun getItemCount() = 3
                override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
                    View(parent.context).apply { layoutParams = ViewGroup.LayoutParams(-1, -1) }) {}
                override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {}
            }
        }
        // The pager is set on the activity, whose callback the thumbnail adapter uses to move it.
        activity.viewPager = pager
        val thumbs = RecyclerView(activity).apply {
            layoutManager = LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)
            adapter = SelectedPhotoAdapter(listOf("a.jpg", "b.jpg", "c.jpg").map(::PhotoItem), SelectedPhotoAdapter.Callback(activity))
        }
        // Both views are put in the layout and the looper idled, so the thumbnails are laid out
        // and have view holders.
        activity.setContentView(LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            addView(thumbs, -1, 200)
            addView(pager, -1, 600)
        })
        shadowOf(Looper.getMainLooper()).idle()

        // Tapping the third thumbnail must turn the pager to page 2.
        thumbs.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        assertEquals(2, pager.currentItem)
    }

    @Test
    fun theKeepScreenOnSwitchFlipsTheWindowFlagAndIsKept() {
        // The reset starts the stored value off, so the first click turns everything on.
        FreshProcess.reset()
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val host = NavHost(activity, NavHost.Source("settings"))
        val toggle = View(activity)
        // Code 1, with the host and the toggle's holder, selects the keep-screen-on action.
        val listener = ActionClickListener(1, host, SelectToggleHolder(toggle))
        val keepOn = { activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON != 0 }

        listener.onClick(toggle)
        // The first click sets the window flag, selects the toggle and stores true under
        // isPremiumCached.
        assertTrue(keepOn() && toggle.isSelected && AppPrefs.getInstance(activity).isPremiumCached())
        listener.onClick(toggle)
        // The second click clears all three.
        assertFalse(keepOn() || toggle.isSelected || AppPrefs.getInstance(activity).isPremiumCached())
    }

    @Test
    fun theSpaceWarningsSecondButtonGoesHomeWithoutAFileManagerAndCloses() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val dialog = InsufficientSpaceDialog.newInstance("1 MB", "2 MB")
        dialog.show(activity.supportFragmentManager)
        shadowOf(Looper.getMainLooper()).idle()

        // R.id.he is the dialog's second button.
        dialog.requireView().findViewById<View>(R.id.he).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        val home = shadowOf(app).nextStartedActivity
        // With no file manager installed, the button falls back to the launcher's home intent.
        assertEquals(Intent.ACTION_MAIN, home.action)
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME))
        // Afterwards the dialog is no longer added.
        assertFalse(dialog.isAdded)
    }

    @Test
    fun aFolderRowOpensTheFolder() {
        val folder = File(app.filesDir, "Work").apply { mkdirs() }
        val host = Robolectric.buildActivity(StorageActivity::class.java).setup().get()
        // Code 3, with a directory holder hosted by the storage screen and the folder's model,
        // builds the folder row's click.
        ActionClickListener(3, DirectoryViewHolder(View(host), host), FileModel.fromFile(folder)).onClick(View(host))

        val started = shadowOf(app).nextStartedActivity
        assertEquals(StorageActivity::class.java.name, started.component?.className)
        // The folder's path travels as a string extra, read back here under the key the screen
        // uses.
        assertEquals(folder.path, started.getStringExtra(""))
    }
}
