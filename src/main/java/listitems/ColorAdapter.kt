/*
 * Shows color swatches in a RecyclerView and puts a check mark on the one equal to selectedColor.
 * colors and selectedColor must be assigned before the adapter is counted or bound. Each swatch
 * tap goes to SelectClickListener with code 1, this adapter and the tapped item.
 */
package listitems

import elvibex.office.viewer.filereader.R
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import app.dispatch.SelectionState
import app.media.FileNameUtils
import app.ui.handlers.SelectClickListener
import model.ColorItem

class ColorAdapter :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * getItemCount reads this, so reading it while unassigned throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var colors: ArrayList<ColorItem>
    internal lateinit var selectedColor: ColorItem
    var callback: SelectionState? = null

    override fun getItemCount(): Int {
        return colors.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only creates ColorViewHolder.
        val vh = holder as ColorViewHolder
        val item = this.colors.get(position)
        val color = item.color

        val swatch = vh.swatch
        FileNameUtils.setIcon(swatch, color)

        // The last entry has no divider below it
        val divider = vh.divider
        divider.visibility = if (position == colors.size - 1) View.GONE else View.VISIBLE

        val mark = vh.checkMark
        // The check uses equals, so several rows show the mark if colors holds items equal to
        // selectedColor.
        mark.visibility = if (selectedColor == item) View.VISIBLE else View.GONE

        val listener = SelectClickListener(1, this, item)
        vh.swatch.setOnClickListener(listener)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_color, parent, false)
        return ColorAdapter.ColorViewHolder(view)
    }

    internal class ColorViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val swatch: AppCompatImageView
        val divider: View
        val checkMark: View

        init {
            this.swatch = view.findViewById(R.id.icon_item_color)
            this.divider = view.findViewById(R.id.divider)
            this.checkMark = view.findViewById(R.id.icon_item_color_mark)
        }
    }
}
