/*
 * Builds one square cell per palette entry, each holding a smaller oval swatch inset by a padding,
 * and sizes the cells either from the panel's width or from a fixed side. Binding paints the
 * swatch in its colour and rings it by comparing its position with selectedPosition, so a
 * selection change only shows after a rebind.
 */
package lib.zj.pdfeditor.panel

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import app.click.ClickRouter
import colors.ColorItem

/** The palette's swatches: a round swatch a colour, the selected one ringed; a tap selects it. */
class ColorAdapter(
    val context: Context,
    @JvmField var items: ArrayList<ColorItem>,
    @JvmField var sizeValue: Float,
    val contentWidth: Int,
    val layoutMode: Int,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /** The panel whose colours these are. */
    class ClickHandler(val owner: ColorPanelLayout)

    var clickHandler: ClickHandler? = null
    /**
     * -1 rings no swatch; only the matching position gets the selected ring and isSelected.
     */
    var selectedPosition = -1

    /** A swatch's tap (app/click/ClickRouter 5): the panel selects it and tells its listener the colour, unless it is the "more" entry. */
    @JvmField var itemClickListener: View.OnClickListener? = ClickRouter(5, this)

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // In layoutMode 1 with a known width, cells share it evenly (600 px, 8 colours: 75 px);
        // maxOf keeps an empty list from dividing by zero.
        val side = if (contentWidth > 0 && layoutMode == 1) contentWidth / maxOf(1, items.size) else sizeValue.toInt()
        val cell = FrameLayout(parent.context)
        cell.layoutParams = RecyclerView.LayoutParams(side, side)
        val swatch = View(parent.context)
        // A sixth of the side on each edge: side 75 gives pad 12 and a 51 px swatch.
        val pad = side / 6
        cell.addView(swatch, FrameLayout.LayoutParams(side - 2 * pad, side - 2 * pad).apply { setMargins(pad, pad, pad, pad) })
        return object : RecyclerView.ViewHolder(cell) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val cell = holder.itemView as FrameLayout
        val item = items[position]
        // The ring follows sizeValue, not the cell side: 120 gives 10 px, never under 2.
        val ring = (sizeValue / 12).toInt().coerceAtLeast(2)
        cell.getChildAt(0).background = GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            setColor(item.color)
            setStroke(ring, if (position == selectedPosition) SELECTED_RING else SWATCH_EDGE)
        }
        // The tag holds the position, and every cell gets the same listener object.
        cell.tag = position
        cell.isSelected = position == selectedPosition
        cell.setOnClickListener(itemClickListener)
    }

    companion object {
        private const val SELECTED_RING = 0xFF2F80ED.toInt()
        private const val SWATCH_EDGE = 0x33000000
    }
}
