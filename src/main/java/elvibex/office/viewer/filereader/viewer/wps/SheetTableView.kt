/*
 * Shows a grid of cells: a vertical ScrollView holds a HorizontalScrollView, which holds the
 * TableLayout. Every showRows call builds all rows and cells again from the data. scrollToRow
 * relies on the table's child index being the same as the row index.
 */
package elvibex.office.viewer.filereader.viewer.wps

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.HorizontalScrollView
import android.widget.ScrollView
import android.widget.TableLayout
import android.widget.TableRow
import android.widget.TextView
import elvibex.office.viewer.filereader.R

/** A sheet's cells in a grid that scrolls both ways, at [textScale], the cells holding the search text marked. */
class SheetTableView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ScrollView(context, attrs) {

    /**
     * This is read only by showRows, so it must be set before that is called.
     */
    var textScale = 1f
    val table = TableLayout(context)

    init {
        addView(HorizontalScrollView(context).also { it.addView(table) })
    }

    fun showRows(rows: List<List<String>>, query: String) {
        table.removeAllViews()
        // Every row is filled out to the widest row's length with empty cells, so the columns line
        // up. With no rows, this is 0.
        val columns = rows.maxOfOrNull { it.size } ?: 0
        // 6 dp in pixels, for example 12 px at density 2. Cells get that much on the sides and
        // half of it above and below.
        val padding = (6 * resources.displayMetrics.density).toInt()
        for (row in rows) {
            val tableRow = TableRow(context)
            for (c in 0 until columns) {
                val value = row.getOrNull(c) ?: ""
                tableRow.addView(TextView(context).also {
                    it.text = value
                    it.textSize = PageAdapter.DEFAULT_TEXT_SP * textScale
                    it.setPadding(padding, padding / 2, padding, padding / 2)
                    it.gravity = Gravity.CENTER_VERTICAL
                    it.setTextColor(context.getColor(R.color.text_primary))
                    it.setBackgroundResource(
                        if (query.isNotEmpty() && value.contains(query, true)) R.drawable.bg_sheet_cell_found else R.drawable.bg_sheet_cell
                    )
                })
            }
            table.addView(tableRow)
        }
    }

    fun scrollToRow(row: Int) {
        // post waits until a rebuilt table has been laid out. The row's top inside the table
        // becomes the vertical scroll, and the horizontal scroll goes back to 0. A row index that
        // is out of range does nothing.
        post { table.getChildAt(row)?.let { scrollTo(0, it.top) } }
    }
}
