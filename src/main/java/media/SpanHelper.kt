/*
 * Wraps a string in a colour and, when asked, in bold across its whole length.
 */
package media

import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan

/** Text in a colour (`app/dialog/PromptDialog`'s message). */
object SpanHelper {
    fun highlight(text: String, color: Int, bold: Boolean): CharSequence {
        val span = SpannableString(text)
        // Both spans cover 0 to length and are exclusive at each end, so text inserted later at
        // either edge stays unstyled.
        span.setSpan(ForegroundColorSpan(color), 0, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        if (bold) span.setSpan(StyleSpan(Typeface.BOLD), 0, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return span
    }
}
