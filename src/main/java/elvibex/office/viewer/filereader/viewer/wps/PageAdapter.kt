/*
 * Puts each page string into a TextView from item_wps_page. textScale, query and pageByPage are
 * read only while binding, so a change shows once the holders bind again. Holders are reused, so
 * every bind sets the height, minimum height, size and text afresh.
 */
package elvibex.office.viewer.filereader.viewer.wps

import android.graphics.Color
import android.text.SpannableString
import android.text.style.BackgroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import elvibex.office.viewer.filereader.R

/**
 * The office viewer's pages (a slide each for PowerPoint, [slides]): their text at [textScale], the
 * search [query] marked. Page by page, a page fills the screen and scrolls within itself.
 */
class PageAdapter(val pages: List<String>, val slides: Boolean) : RecyclerView.Adapter<PageAdapter.Holder>() {

    var textScale = 1f
    var query = ""
    var pageByPage = false

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val text: TextView = view.findViewById(R.id.tv_page_text)
    }

    override fun getItemCount(): Int = pages.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_wps_page, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val res = holder.itemView.resources
        // Setting layoutParams back on the view makes it lay out again with the new height;
        // changing the height in place alone would not.
        holder.itemView.layoutParams = holder.itemView.layoutParams.also {
            it.height = if (pageByPage) ViewGroup.LayoutParams.MATCH_PARENT else ViewGroup.LayoutParams.WRAP_CONTENT
        }
        // For slides, the minimum height is a 16:9 box at the screen's width: 1080 px wide gives
        // 1080 * 9 / 16 = 607 px.
        holder.text.minHeight = if (slides) res.displayMetrics.widthPixels * 9 / 16 else 0
        // This size is in sp.
        holder.text.textSize = DEFAULT_TEXT_SP * textScale
        holder.text.text = marked(pages[position], query)
    }

    companion object {
        const val DEFAULT_TEXT_SP = 14f

        /** [text] with each place it holds [query] (any case) marked. */
        @JvmStatic
        fun marked(text: String, query: String): CharSequence {
            // An empty query gives the plain text back, so the marks from an earlier search go
            // away.
            if (query.isEmpty()) return text
            val spannable = SpannableString(text)
            var at = text.indexOf(query, 0, true)
            while (at >= 0) {
                spannable.setSpan(BackgroundColorSpan(Color.YELLOW), at, at + query.length, 0)
                // Each next search starts after the end of the last match, so overlapping matches
                // are not marked: "aa" in "aaa" is marked only at 0.
                at = text.indexOf(query, at + query.length, true)
            }
            return spannable
        }
    }
}
