package app.ext

import android.widget.TextView
import androidx.core.text.HtmlCompat

/** Shows [text] with its `<b>` parts in bold. */
fun TextView.setHighlightText(text: String) {
    this.text = HtmlCompat.fromHtml(text, HtmlCompat.FROM_HTML_MODE_LEGACY)
}
