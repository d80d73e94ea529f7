/*
 * Lists four page templates, Blank, Line2, Cornell and Notes, all built with the same label and
 * color. Each row shows a name, an icon, size text and a background color. The size text comes
 * from the label's point, or from origin when the label is None. activity supplies the template
 * names. The list is fixed at construction and exposed through items.
 */
package listitems

import elvibex.office.viewer.filereader.R
import elvibex.office.viewer.filereader.create.CreatePdfActivity
import android.graphics.PointF
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import items.PageItem
import lib.pdfeditor.TemplateType
import model.ColorItem
import model.LabelType
import strings.StringLookup

class TemplateAdapter(label: LabelType, color: ColorItem, val origin: PointF, internal val activity: CreatePdfActivity) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Holds the four templates in a fixed order. items returns this same list, so changes made
     * through it show up here.
     */
    internal val templates: ArrayList<PageItem>
    val items get() = templates

    init {
        this.templates = ArrayList()

        this.templates.clear()
        // Each entry differs only in type, and label and color are shared across all four.
        val blankItem = PageItem()
        blankItem.type = TemplateType.Blank
        blankItem.label = label
        blankItem.color = color
        this.templates.add(blankItem)

        val line2Item = PageItem()
        line2Item.type = TemplateType.Line2
        line2Item.label = label
        line2Item.color = color
        this.templates.add(line2Item)

        val cornellItem = PageItem()
        cornellItem.type = TemplateType.Cornell
        cornellItem.label = label
        cornellItem.color = color
        this.templates.add(cornellItem)

        val notesItem = PageItem()
        notesItem.type = TemplateType.Notes
        notesItem.label = label
        notesItem.color = color
        this.templates.add(notesItem)
    }

    override fun getItemCount(): Int {
        return this.templates.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val vh = holder as TemplateAdapter.TemplateViewHolder

        val item = templates[position]

        val contextX = activity

        // Any other template type gets an empty name and, below, the blank icon.
        val name = when (item.type) {
            TemplateType.Blank -> contextX.getString(R.string.template_blank_page)
            TemplateType.Line2 -> contextX.getString(R.string.template_2lines)
            TemplateType.Cornell -> contextX.getString(R.string.template_cornell)
            TemplateType.Notes -> contextX.getString(R.string.template_notes)
            else -> ""
        }
        vh.nameView.text = name

        val icon = when (item.type) {
            TemplateType.Line2 -> R.drawable.ic_line2
            TemplateType.Cornell -> R.drawable.ic_cornell
            TemplateType.Notes -> R.drawable.ic_notes
            else -> R.drawable.ic_blank
        }
        vh.iconView.setImageResource(icon)

        // Without a label the page size comes from the origin point
        val label = if (item.label == LabelType.None) {
            "${origin.x.toInt()}" + " x " + "${origin.y.toInt()}" + StringLookup.lookup("", "")
        } else {
            "${item.label.point.x.toInt()}" + " x " + "${item.label.point.y.toInt()}" + StringLookup.lookup("", "")
        }

        // With label None and origin 595.6 by 842.3, the text reads "595 x 842" followed by
        // StringLookup's result, because toInt truncates.
        vh.detailView.text = label

        // item.color.color is a color resource id, so it is resolved against the row's context
        // before it is applied.
        val color = vh.itemView.context.getColor(item.color.color)
        vh.container.setBackgroundColor(color)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_template, parent, false)
        return TemplateAdapter.TemplateViewHolder(view)
    }

    /**
     * Holds the four item_template views so binding does not look them up again.
     */
    internal class TemplateViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val container: View
        val iconView: AppCompatImageView
        val nameView: AppCompatTextView
        val detailView: AppCompatTextView

        init {
            this.container = view.findViewById(R.id.template_container)
            this.iconView = view.findViewById(R.id.icon_template)
            this.nameView = view.findViewById(R.id.text_template_name)
            this.detailView = view.findViewById(R.id.text_template_details)
        }
    }
}
