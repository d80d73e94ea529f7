package elvibex.office.viewer.filereader.convert

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import com.bumptech.glide.Glide
import elvibex.office.viewer.filereader.convert.data.ConvertImage
import elvibex.office.viewer.filereader.convert.data.ImageConvertDataRepository
import strings.StringLookup as StringDecoder
import widgets.ImportTipDialog

/** One image of the chooser's folder, whole; a tap goes back. */
class ImgPreviewActivity : AppCompatActivity() {
    /** The folder's images; the one shown is at [photoAdapter]'s position (`ClickDispatcher` 18 picks or drops it). */
    val items: List<ConvertImage> get() = ImageConvertDataRepository.selectedItemLive.value?.images.orEmpty()

    /** The chooser's mode, 3 when it takes scan pages (the scan queue then counts toward the 50); not handed on here. */
    var mode = 0

    private var position = 0

    class PhotoAdapter(val currentPosition: Int)

    fun photoAdapter() = PhotoAdapter(position)

    fun previewModel() = ImageConvertDataRepository

    /** The note before the first import (`app/dispatch/ActivityCallback` 8), shown at [tipAnchor]. */
    var importTipDialog: ImportTipDialog? = null
    var tipAnchor: View? = null

    /** Hands [images] on to the convert screen, as the chooser's convert does. */
    fun importImages(images: List<ConvertImage>) {
        ImageConvertDataRepository.keepData = true
        ImageConvertDataRepository.addSelected(images)
        startActivity(Intent(this, Img2PDFConvertActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val id = intent.getLongExtra(StringDecoder.decode("", ""), -1L)
        position = items.indexOfFirst { it.id == id }
        val image = items.getOrNull(position)
        if (image == null) {
            finish()
            return
        }
        val view = AppCompatImageView(this)
        setContentView(view)
        tipAnchor = view
        Glide.with(this).load(image.path).into(view)
        view.setOnClickListener { finish() }
    }
}
