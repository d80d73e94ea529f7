package extensions

import android.widget.TextView
import androidx.core.text.HtmlCompat

/** Shows [text], written with HTML marks (bold, links, line breaks), in the TextView. */
fun TextView.setFormattedText(text: String) {
    this.text = HtmlCompat.fromHtml(text, HtmlCompat.FROM_HTML_MODE_LEGACY)
}

/** The text helpers under the names their callers use. */
object FileExtensions {
    @JvmStatic
    fun setFormattedText(view: TextView, text: String) = view.setFormattedText(text)

    @JvmStatic
    fun setHtmlText(view: TextView, text: String) = view.setFormattedText(text)

    @JvmStatic
    fun setDisplayText(view: TextView, text: String) = view.setFormattedText(text)

    @JvmStatic
    fun applyText(view: TextView, text: String) = view.setFormattedText(text)
}
