package elvibex.office.viewer.filereader.scan

import android.content.Intent
import android.view.View
import app.editlog.Analytics
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager2.widget.ViewPager2
import app.factory.SelectedPhotoAdapter
import app.ui.handlers.SwitchFunction0
import photos.SelectPhotosViewModel

/**
 * The preview of the photos picked, of another version, as `app/factory/ActionClickListener`'s branch 0 (a tap on a
 * thumbnail of `app.factory.SelectedPhotoAdapter`) and `app/factory/ClickListener`'s branch 0 (a thumbnail's unpick)
 * know it; nothing here starts it: its pager, turned to the photo tapped, its strip and the photos picked.
 */
class SelectPhotosPreviewActivity : AppCompatActivity() {
    var viewPager: ViewPager2? = null
    lateinit var thumbAdapter: SelectedPhotoAdapter

    private val viewModel by lazy(SwitchFunction0(0, this))

    fun photosViewModel() = viewModel as SelectPhotosViewModel

    // `app/ui/handlers/SwitchFunction1` 0 (the picks confirmed): the three buttons go off, the list and the panel fade
    var primaryActionView: View? = null
    var secondaryActionView: View? = null
    var tertiaryActionView: View? = null
    var photoList: View? = null
    var selectPanel: View? = null
    val selectionAnimator = lazy { SelectionAnimator() }

    /** `app/click/CallbackDispatcher` 2 (a photo index handed back): the pager shows the photos again. */
    fun refreshPreview() {
        viewPager?.adapter?.notifyDataSetChanged()
    }

    // `app/ui/handlers/ActionHandler` 1 (the scan button): the tip first, until it is seen, then the scanner
    var tipView: View? = null

    fun logEvent(name: String) = Analytics.logEvent(name)

    fun showTip(anchor: View?, then: Runnable) {
        val tip = anchor ?: return then.run()
        tip.visibility = View.VISIBLE
        tip.setOnClickListener {
            tip.visibility = View.GONE
            then.run()
        }
    }

    fun startScan() = startActivity(Intent(this, CameraActivity::class.java))

    class SelectionAnimator {
        fun animateList(list: View) = animateView(list)

        fun animateView(view: View) = view.animate().alpha(0f).setDuration(200L).start()
    }
}
