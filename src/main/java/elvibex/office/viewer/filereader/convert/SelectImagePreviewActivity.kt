package elvibex.office.viewer.filereader.convert

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.appcompat.app.AppCompatActivity
import app.convert.ImageItem
import elvibex.office.viewer.filereader.convert.data.ConvertImage
import elvibex.office.viewer.filereader.convert.data.ImageConvertDataRepository

/**
 * Another version's preview of the chosen images, with only what `app/ui/handlers/ActionDispatcher` 13 and
 * `app/tasks/DeferredActionLambda` 4 and `app/click/ClickDispatcher2` 13 use: its close runs the images' and the bottom
 * bar's leaving animations, then ends the screen; its confirm makes the images kept the chosen ones; its mark selects or
 * unselects the image in view, counted in the title and enabling the confirm. Nothing here starts it (the
 * built preview is `ImgPreviewActivity`), so it has no layout.
 */
class SelectImagePreviewActivity : AppCompatActivity() {
    var backView: View? = null
    var nextView: View? = null
    var editView: View? = null
    var imageList: RecyclerView? = null
    var bottomBar: View? = null
    val animations = lazy { PreviewAnimations() }
    private val imageState = ImageState()
    private val pagerState = PagerState()

    fun imageState() = imageState

    fun pagerState() = pagerState

    fun pagerAdapter(): RecyclerView.Adapter<*> = requireNotNull(imageList?.adapter)

    fun refreshTitle() {
        title = "${pagerState.selectedCount()}/${imageState.images.size}"
    }

    fun updateConfirmButton(enabled: Boolean) {
        nextView?.isEnabled = enabled
    }

    /** The images shown, one a page. */
    class ImageState {
        val images = ArrayList<ImageItem>()
    }

    /** The page in view and how many images are selected. */
    inner class PagerState {
        fun currentIndex() = ((imageList?.layoutManager as? LinearLayoutManager)?.findFirstVisibleItemPosition() ?: 0).coerceAtLeast(0)

        fun selectedCount() = imageState.images.count { it.isSelected }
    }

    /** The images kept in the preview become the chosen images. */
    fun applySelection(images: ArrayList<*>) {
        ImageConvertDataRepository.clearSelection()
        for (image in images) ImageConvertDataRepository.addSelectedItem(image as ConvertImage)
    }

    /** The leaving animations: the images fade, the bar fades and slides down. */
    class PreviewAnimations {
        fun startChildAnimations(list: RecyclerView) {
            for (i in 0 until list.childCount) list.getChildAt(i).animate().alpha(0f).setDuration(200L).start()
        }

        fun fadeOutAndSlide(view: View) {
            view.animate().alpha(0f).translationY(view.height.toFloat()).setDuration(200L).start()
        }
    }

    companion object {
        /** Opens the preview at the image [imageId] ([mode] 1 the chooser's, 3 the editor's; at most [maxCount] chosen), as app/callback/ViewActionFunction 12 does. */
        @JvmStatic
        fun start(context: Context, mode: Int, maxCount: Int, imageId: Long) {
            context.startActivity(
                Intent(context, SelectImagePreviewActivity::class.java).putExtra("mode", mode)
                    .putExtra("max_count", maxCount).putExtra("image_id", imageId)
            )
        }
    }
}
