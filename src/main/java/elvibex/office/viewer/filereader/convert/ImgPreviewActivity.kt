package elvibex.office.viewer.filereader.convert

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import com.bumptech.glide.Glide
import elvibex.office.viewer.filereader.convert.data.ImageConvertDataRepository
import strings.StringLookup as StringDecoder

/** One image of the chooser's folder, whole; a tap goes back. */
class ImgPreviewActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val id = intent.getLongExtra(StringDecoder.decode("", ""), -1L)
        val image = ImageConvertDataRepository.selectedItemLive.value?.images?.firstOrNull { it.id == id }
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
