package kit.core.common.util.ext

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.core.text.HtmlCompat
import app.locale.AppLanguage as LanCode
import com.zaldadex.pdfscanner.baselib.utils.LocaleUtils

/** A click listener that ignores taps coming less than [interval] ms after the last one it ran. */
fun <T : View> T.clickWithTrigger(interval: Long = 600L, block: (T) -> Unit) {
    var lastClick = 0L
    setOnClickListener {
        val now = System.currentTimeMillis()
        if (now - lastClick >= interval) {
            lastClick = now
            block(this)
        }
    }
}

fun getAppLanguage(context: Context): LanCode = LocaleUtils.getLanCode(context)

fun TextView.setHtmlText(html: String) {
    text = HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_LEGACY)
}
