package app.media

import android.content.res.ColorStateList
import android.widget.ImageView
import app.files.FileExtensions
import java.io.File
import elvibex.office.viewer.filereader.R

object FileNameUtils {
    /** The last part of [path], a folder's or a file's name. */
    fun getFileName(path: String): String = File(path).name

    /** The file's name without its extension (MediaSaver's unique names). */
    fun baseName(file: File): String = FileExtensions.nameWithoutExtension(file)

    /** Shows the colour resource [color] as [view]'s swatch. */
    fun setIcon(view: ImageView, color: Int) {
        view.setImageResource(R.drawable.ic_color_swatch)
        view.imageTintList = ColorStateList.valueOf(view.context.getColor(color))
    }
}
