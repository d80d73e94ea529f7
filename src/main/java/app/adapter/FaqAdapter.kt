/*
 * Shows a help list in a RecyclerView built from a mixed items list. TextItem entries become
 * headers, SectionItem entries become category titles, and every other entry gets a card layout,
 * with one footer row always added after the last item. getItemViewType maps each position to a
 * code, onCreateViewHolder inflates the layout for that code, and onBindViewHolder fills it from
 * the item at the same position. Cards read their expanded and hideDetail flags on every bind, so
 * changing a flag and rebinding the row changes its look.
 */
package app.adapter

import elvibex.office.viewer.filereader.R
import elvibex.office.viewer.filereader.pages.FaqActivity
import android.annotation.SuppressLint
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import app.click.ClickHandler
import app.dialog.rename.ClickAction
import app.menu.MenuHandler
import app.model.ActionItem
import app.model.SectionItem
import app.model.TextItem
import strings.StringLookup
import app.ui.handlers.ActionCallback

class FaqAdapter(activity: FaqActivity) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    @JvmField
    var items: ArrayList<Any> = ArrayList()
    var listener: ActionCallback? = null
    var clickListener: ClickHandler? = null
    var menuListener: MenuHandler? = null
    /**
     * Built once with the activity as context. Every FooterHolder wraps this same instance, so
     * anything placed in it stays across rebinds.
     */
    val footer: LinearLayout = LinearLayout(
        activity
    )

    /**
     * Example: 3 items give 4 rows, with the footer at position 3.
     */
    override fun getItemCount(): Int {
        // footer 때문에 +1
        return items.size + 1
    }

    override fun getItemViewType(position: Int): Int {
        // The footer check must come first, because items has no entry at position items.size and
        // indexing it would throw.
        if (position == items.size) {
            return 99 // footer
        }
        val obj = items[position]
        if (obj is TextItem) return 0
        if (obj is SectionItem) return 1
        // ActionItem and any unrecognized type get code 2, which onCreateViewHolder turns into a
        // card.
        return 2
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        // Checked before items is read, since the footer's position lies one past the end of the
        // list.
        if (holder is FooterHolder) {
            return
        }

        val item: Any = items[position]

        if (holder is HeaderHolder) {
            // The safe cast with an empty-string fallback keeps a mismatched item from throwing;
            // the row just shows no text.
            val textItem: TextItem? = item as? TextItem
            val s: String = textItem?.text ?: ""
            holder.text.text = s
            return
        }

        if (holder is SectionHolder) {
            val section: SectionItem? = item as? SectionItem
            val s: String = section?.text ?: ""
            holder.text.text = s
            return
        }

        if (holder is FaqItemHolder) {
            val action: ActionItem? = item as? ActionItem
            // Cards whose item is not an ActionItem are left unbound.
            if (action == null) return

            holder.icon.setImageResource(action.iconRes)
            holder.title.text = action.title

            val arrowRes: Int =
                if (action.expanded) R.drawable.selector_ic_close_more else R.drawable.ic_down
            holder.arrow.setImageResource(arrowRes)

            // When collapsed, INVISIBLE keeps expandPanel's space in the layout while GONE removes
            // collapsePanel entirely.
            holder.expandPanel.visibility =
                if (action.expanded) View.VISIBLE else View.INVISIBLE
            holder.collapsePanel.visibility =
                if (action.expanded) View.VISIBLE else View.GONE

            // Lets clickable spans inside the subtitle text react to taps.
            holder.subtitle.movementMethod = LinkMovementMethod.getInstance()

            holder.subtitle.text = action.subtitle

            val hideDetail: Boolean = action.hideDetail
            // hideDetail swaps two groups: either detail and detailBox show, or footerBox shows,
            // never both.
            holder.detail.visibility =
                if (hideDetail) View.GONE else View.VISIBLE
            holder.detailBox.visibility =
                if (hideDetail) View.GONE else View.VISIBLE
            holder.footerBox.visibility =
                if (hideDetail) View.VISIBLE else View.GONE

            // The listeners are rebuilt on every bind, so each one captures the position and item
            // of the current binding rather than those of a recycled row.
            holder.root.setOnClickListener(
                CellOverlay(position, action, this)
            )

            holder.actionLeft.setOnClickListener(
                AttributeSource(position, action, this)
            )

            holder.actionRight.setOnClickListener(
                ClickAction(3, this, action)
            )
            return
        }
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // The base implementation calls the two-argument onBindViewHolder, so every call first
        // does a full bind.
        super.onBindViewHolder(holder, position, payloads)

        // Only the first payload is inspected. Any other payload stops here, after the full bind.
        if (payloads.isEmpty() || payloads[0] != textPayload) {
            return
        }

        if (holder !is FaqItemHolder) return

        val item: Any = items[position]
        val action: ActionItem = item as? ActionItem ?: return

        val str: CharSequence? = action.subtitle
        holder.subtitle.text = str
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        // Codes 0 and 1 inflate the header and category layouts, 99 reuses the shared footer, and
        // any other code inflates a card.
        if (viewType == 0 || viewType == 1) {
            val inflater: LayoutInflater =
                LayoutInflater.from(parent.context)
            if (viewType == 0) {
                val view: View = inflater.inflate(
                    R.layout.item_help_header,
                    parent,
                    false
                )
                return HeaderHolder(view)
            } else {
                val view: View =
                    inflater.inflate(R.layout.item_help_category, parent, false)
                return SectionHolder(view)
            }
        } else {
            if (viewType == 99) {
                return FooterHolder(footer)
            }

            val inflater: LayoutInflater =
                LayoutInflater.from(parent.context)
            val view: View =
                inflater.inflate(R.layout.item_help_card, parent, false)

            return FaqItemHolder(view)
        }
    }

    class HeaderHolder(view: View) :
        RecyclerView.ViewHolder(view) {
        val text: AppCompatTextView =
            view.findViewById<AppCompatTextView>(R.id.text)
    }

    class SectionHolder(view: View) :
        RecyclerView.ViewHolder(view) {
        val text: AppCompatTextView =
            view.findViewById<AppCompatTextView>(R.id.tv_category)
    }

    class FooterHolder(view: View) :
        RecyclerView.ViewHolder(view)

    /**
     * Each view is looked up once, when the holder is built, and reused on every rebind of that
     * holder.
     */
    class FaqItemHolder(view: View) :
        RecyclerView.ViewHolder(view) {
        val root: View =
            view.findViewById(R.id.root_help)
        val icon: AppCompatImageView =
            view.findViewById<AppCompatImageView>(R.id.icon)
        val title: AppCompatTextView =
            view.findViewById<AppCompatTextView>(R.id.title)
        val arrow: AppCompatImageView =
            view.findViewById<AppCompatImageView>(R.id.arrow)
        val expandPanel: View =
            view.findViewById(R.id.expand_panel)
        val collapsePanel: View =
            view.findViewById(R.id.collapse_panel)
        val subtitle: AppCompatTextView =
            view.findViewById<AppCompatTextView>(R.id.subtitle)
        val detail: AppCompatTextView =
            view.findViewById<AppCompatTextView>(R.id.detail)
        val detailBox: LinearLayout =
            view.findViewById<LinearLayout>(R.id.detail_box)
        val actionLeft: AppCompatTextView =
            view.findViewById<AppCompatTextView>(R.id.btn_left)
        val actionRight: AppCompatTextView =
            view.findViewById<AppCompatTextView>(R.id.btn_right)
        val footerBox: LinearLayout =
            view.findViewById<LinearLayout>(R.id.footer_box)
    }

    companion object {
        /**
         * Marker compared in the payload bind. A notifyItemChanged call that passes it also
         * reassigns the card subtitle.
         */
        @JvmField
        val textPayload: String = StringLookup.lookup("", "")
    }
}
