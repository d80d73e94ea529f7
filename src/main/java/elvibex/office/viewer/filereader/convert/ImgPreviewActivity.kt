package elvibex.office.viewer.filereader.convert

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import com.bumptech.glide.Glide
import elvibex.office.viewer.filereader.convert.data.ConvertImage
import elvibex.office.viewer.filereader.convert.data.ImageConvertDataRepository
import strings.StringLookup as StringDecoder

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
        Glide.with(this).load(image.path).into(view)
        view.setOnClickListener { finish() }
    }
}
