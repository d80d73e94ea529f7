package app.media

import android.content.res.ColorStateList
import android.widget.ImageView
import java.io.File
import elvibex.office.viewer.filereader.R

object FileNameUtils {
    /** The last part of [path], a folder's or a file's name. */
    fun getFileName(path: String): String = File(path).name

    /** Shows the colour resource [color] as [view]'s swatch. */
    fun setIcon(view: ImageView, color: Int) {
        view.setImageResource(R.drawable.ic_color_swatch)
        view.imageTintList = ColorStateList.valueOf(view.context.getColor(color))
    }
}
