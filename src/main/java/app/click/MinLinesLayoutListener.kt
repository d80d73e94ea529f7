/*
 * Measures the three guide tips against the text view's real width after a layout pass and sets
 * the view's minimum lines to the largest line count, so the view is tall enough for any tip.
 */
package app.click

import elvibex.office.viewer.filereader.produce.defaultreader.DefaultReaderGuideActivity
import android.text.Html
import android.text.StaticLayout
import android.view.View
import androidx.appcompat.widget.AppCompatTextView

class MinLinesLayoutListener(
    val textView: AppCompatTextView,
    val activity: DefaultReaderGuideActivity
) : View.OnLayoutChangeListener {

    override fun onLayoutChange(
        v: View,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int
    ) {
        val context = activity
        // Removing itself first makes this a one-shot measurement. If the width is not yet
        // positive, the method returns and never measures again.
        v.removeOnLayoutChangeListener(this)
        val availableWidth = textView.width - textView.paddingStart - textView.paddingEnd
        if (availableWidth <= 0) return
        try {
            var maxLines = 0
            // Each tip i from 0 to 2 is wrapped, parsed as HTML and laid out with the view's
            // paint. With line counts 2, 4 and 3, the minimum becomes 4.
            for (i in 0..2) {
                val text = Html.fromHtml(
                    DefaultReaderGuideActivity.wrapHtmlText(context.getTipText(i)),
                    Html.FROM_HTML_MODE_LEGACY
                )
                val lineCount = StaticLayout.Builder.obtain(
                    text, 0, text.length, textView.paint, availableWidth
                ).build().lineCount
                if (maxLines < lineCount) {
                    maxLines = lineCount
                }
            }
            textView.setMinLines(maxLines)
        } catch (e: Throwable) {
            // Any failure while building the layouts is printed and leaves the minimum lines
            // unchanged.
            e.printStackTrace()
        }
    }
}
