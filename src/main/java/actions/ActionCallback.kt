package actions

import com.moloco.sdk.internal.publisher.q0_2
import elvibex.office.viewer.filereader.convert.ImgPreviewActivity
import elvibex.office.viewer.filereader.convert.data.ConvertImage

/**
 * A dispatcher not in the tree, written with the branch its caller uses: 1, the image preview's import note confirmed,
 * runs the import it holds ([second], `q0_2` 2: the images) and closes the preview, as `app/dispatch/ActivityCallback` 8 does.
 */
class ActionCallback(val kind: Int, val first: Any?, val second: Any?) : () -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        when (kind) {
            1 -> {
                val activity = first as ImgPreviewActivity
                activity.importImages((second as q0_2).second as List<ConvertImage>)
                activity.finish()
            }
        }
    }
}
