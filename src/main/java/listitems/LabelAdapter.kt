/*
 * Lists label choices, optionally led by a blank None row. Each row shows size text and a title
 * box that keeps the label's width:height ratio, with a width fraction set per row. The selection
 * is stored as selectedPoint, and selectedLabel and pageSizeItem read and write it through its
 * label. Taps go to PageClickListener with code 1. A partial bind with payload 1 refreshes only
 * the selection marker.
 */
package listitems

import elvibex.office.viewer.filereader.R
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.ui.handlers.PageClickListener
import items.PositionItem
import model.LabelType
import strings.StringLookup

class LabelAdapter(includeBlank: Boolean, selected: LabelType, val compact: Boolean) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Rows in display order, each pairing a width fraction with a label.
     */
    internal val points = ArrayList<PositionItem>()
    /**
     * Null when no row has the wanted label, e.g. selected None with includeBlank false.
     */
    internal var selectedPoint: PositionItem?

    /** The label chosen (app/home/ClickHandler 2 sets it on a tap, then tells [listener]). */
    var selectedLabel: LabelType?
        get() = selectedPoint?.label
        set(value) { selectedPoint = points.firstOrNull { it.label == value } }

    /** [selectedLabel] as `app/ui/handlers/SwitchFunction1` 1 sets it. */
    var pageSizeItem: LabelType
        get() = selectedLabel ?: LabelType.None
        set(value) { selectedLabel = value }

    lateinit var listener: Listener

    /** Hears the label chosen. */
    fun interface Listener {
        fun onSelected(label: LabelType)
    }

    /**
     * The rows are built once here: eight with includeBlank, otherwise seven, and then None can
     * never be selected.
     */
    init {
        this.points.clear()
        if (includeBlank) {
            this.points.add(PositionItem(0.0f, LabelType.None))
        }

        this.points.add(PositionItem(0.36f, LabelType.Option1))
        this.points.add(PositionItem(0.51f, LabelType.Option2))
        this.points.add(PositionItem(0.71f, LabelType.Option3))
        this.points.add(PositionItem(0.42f, LabelType.Option4))
        this.points.add(PositionItem(0.61f, LabelType.Option5))
        this.points.add(PositionItem(0.52f, LabelType.Option6))
        this.points.add(PositionItem(0.52f, LabelType.Option7))

        selectedPoint = null
        // The first row with a matching label wins and the loop stops there.
        for (item in this.points) {
            if (item.label == selected) {
                selectedPoint = item
                break
            }
        }
    }

    override fun getItemCount(): Int {
        return this.points.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val vh = holder as LabelAdapter.LabelViewHolder
        val item = points[position]

        val label = item.label
        // A None row shows only the header text, and every other row shows only the title.
        val none = label == LabelType.None

        val headerView = vh.headerView
        headerView.visibility = if (none) View.VISIBLE else View.GONE
        if (none) {
            // compact only picks which of two strings the None header uses.
            headerView.text = if (compact) {
                headerView.context.getString(R.string.no_spot)
            } else {
                headerView.context.getString(R.string.no_adhesive)
            }
        }

        val itemView = vh.titleView
        itemView.visibility = if (none) View.GONE else View.VISIBLE
        if (!none) {
            itemView.text = label?.text ?: ""
        }

        // For a label point of 210.9 by 297.2, toInt truncates and the text is "210 x 297"
        // followed by StringLookup's result. None rows get empty text.
        val start = if (none || label == null) {
            ""
        } else {
            "${label.point.x.toInt()}" + " x " + "${label.point.y.toInt()}" + StringLookup.lookup("", "")
        }
        vh.coordsView.setText(start)

        val selectionMarker = vh.selectionMarker
        // The marker is nullable because the layout may not contain that view.
        if (selectionMarker != null) {
            selectionMarker.visibility = if (selectedPoint == item) View.VISIBLE else View.GONE
        }

        // The title keeps the label's width:height ratio
        val layoutParams = itemView.layoutParams as ConstraintLayout.LayoutParams

        // A point of 210 by 297 gives the ratio string "210:297".
        val angle = label?.point?.let { "${it.x.toInt()}:${it.y.toInt()}" } ?: ""
        layoutParams.dimensionRatio = angle
        // The fraction is the title's share of the parent width, e.g. 0.36 for Option1.
        layoutParams.matchConstraintPercentWidth = item.fraction
        itemView.layoutParams = layoutParams

        vh.itemView.setOnClickListener(PageClickListener(1, this, item))
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        val vh = holder as LabelAdapter.LabelViewHolder

        // Payload 1 updates only the marker. Any other non-empty payload leaves the row as it is.
        // An empty list falls back to the full two-argument bind through super.
        if (payloads.isNotEmpty()) {
            val payload = payloads[0]
            if (payload is Int && payload == 1) {
                val item = points[position]
                val mark = vh.selectionMarker
                if (mark != null) {
                    mark.visibility = if (selectedPoint != item) View.GONE else View.VISIBLE
                }
            }
        } else {
            super.onBindViewHolder(vh, position, payloads)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_label, parent, false)
        return LabelAdapter.LabelViewHolder(view)
    }

    internal class LabelViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val titleView: AppCompatTextView
        val headerView: AppCompatTextView
        val coordsView: AppCompatTextView
        val selectionMarker: View?

        init {
            this.titleView = view.findViewById(R.id.item_label)
            this.headerView = view.findViewById(R.id.text_item_label)
            this.coordsView = view.findViewById(R.id.item_label_coords)
            this.selectionMarker = view.findViewById(R.id.icon_label_selection)
        }
    }
}
