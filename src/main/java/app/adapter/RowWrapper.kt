/*
 * Binds the rows of one search-result group: each FileModel in items gets a type-based icon, a
 * subtitle built from its modified time and extension, its name with searchText highlighted, label
 * and star state, and three click listeners. The pager adapter sets items and searchText and then
 * calls refresh. The full bind sets up the whole row, and the payload bind updates only the views
 * that depend on isLabeled.
 */
package app.adapter

import app.cache.model.FileModel
import app.editlog.FileMetaFormatter
import app.editlog.FormatUtils

import elvibex.office.viewer.filereader.R
import elvibex.office.viewer.filereader.pages.FileSearchActivity

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.airbnb.lottie.LottieAnimationView

class RowWrapper(val activity: FileSearchActivity,@JvmField val host: FileSearchActivity
) : BaseFileAdapter() {

    val inflater: LayoutInflater = LayoutInflater.from(activity)
    /**
     * Passed unchanged to highlightSearchText on every full bind, so it must be set before refresh
     * for the highlight to match the filtered list.
     */
    var searchText: String = ""

    var items: ArrayList<FileModel> = arrayListOf()

    /**
     * Public field that SearchGroupPagerAdapter.refreshCurrent reads and passes back into
     * selectIndex to reapply the current selection.
     */
    @JvmField var selectedIndex = 0
    /**
     * Looks up every child view once per inflated row; item_file_search must contain each of these
     * ids, because the properties are non-null.
     */
    class ResultViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val icon: AppCompatImageView = view.findViewById(R.id.ivFileIcon)
        val titleView: AppCompatTextView = view.findViewById(R.id.tvFileName)
        val subtitleView: AppCompatTextView = view.findViewById(R.id.tvFileDesc)
        @JvmField val favoriteAnim: LottieAnimationView = view.findViewById(R.id.lottieAnimationViewFavorite)

        val menuButton: LinearLayout = view.findViewById(R.id.menuButton)


        val actionButton: AppCompatImageView= view.findViewById(R.id.ivItemAction)
        val checkIcon: AppCompatImageView= view.findViewById(R.id.ivItemToggle)
        val topDivider: View = view.findViewById(R.id.topDivider)
        val bottomDivider: View = view.findViewById(R.id.bottomDivider)
    }

    override fun getItemCount(): Int = items.size

    @SuppressLint("")

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, @SuppressLint("RecyclerView") position: Int) {
        // Holders of any other type are left untouched.
        if (holder !is ResultViewHolder) return
        val file = items[position]
        // Picks a drawable resource id by fileType; any type outside 1 to 8 falls through to the
        // default id.
        val iconResList = when (file.fileType) {
            1 -> 2131231781
            2 -> 2131231961
            3 -> 2131231592
            4 -> 2131231794
            5 -> 2131231940
            6 -> 2131231790
            7 -> 2131231853
            8 -> 2131231562
            else -> 2131231946
        }
        holder.icon.setImageResource(iconResList)

        val dateTime = file.modifiedTime
        // The subtitle joins the localized date fragment of modifiedTime and the formatted
        // extension, passing a two-space string as the last argument.
        val desc = FormatUtils.formatLocalized(
            activity,
            FormatUtils.formatDateFragment(activity, dateTime),
            FileMetaFormatter.format(activity, file.extension),
            "  "
        )
        holder.subtitleView.text = desc


        val highlightSpan = FormatUtils.highlightSearchText(
            activity,
            file.name,
            searchText
        )
        holder.titleView.text = highlightSpan

        // The check icon and the top divider both follow isLabeled, so they always appear and
        // disappear together; the payload bind repeats this same rule.
        holder.checkIcon.visibility =  if (file.isLabeled()) View.VISIBLE else View.GONE
        holder.topDivider.visibility =  if (file.isLabeled()) View.VISIBLE else View.GONE
        // Hides the divider only under the last row. For example, with 3 items, positions 0 and 1
        // show it and position 2 hides it.
        holder.bottomDivider.visibility = if (position != (items.size - 1)) View.VISIBLE else View.GONE

        // Only encrypted files of type 1 trigger this call, and it runs on every full bind of such
        // a row, including rebinds after scrolling.
        if (file.fileType == 1 && file.isEncrypted()) {
            // start the background task for this row in the activity's scope
            Di.g_2.c(
                activity, null, PostRunnable(
                    this,
                    position,
                    file,
                    null
                ), 3
            )
        }
        val isStarred = file.isStarred()
        // Both branches set an image so that a recycled view never keeps the previous file's star
        // state.
        if (isStarred) holder.favoriteAnim.setImageResource(R.drawable.ic_selected) else holder.favoriteAnim.setImageResource(
            R.drawable.ic_unselect
        )

        // New listeners are built on every bind, capturing this bind's file, position and holder,
        // so each rebind replaces the previous ones.
        val menuClick = PwdToggleClickListener(file, this, holder)
        holder.menuButton.setOnClickListener(menuClick)

        val checkClick = SearchPwdClickListener(this, position, file)
        holder.actionButton.setOnClickListener(checkClick)

        val rowClick = SearchItemClickListener(this, position, file)
        holder.itemView.setOnClickListener(rowClick)

    }

    /**
     * With no payloads, control goes to the base implementation, which performs the full bind.
     * Otherwise the payload contents are ignored, and only the label-dependent views are
     * refreshed.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: List<Any>) {
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
            return
        }
        if (holder !is ResultViewHolder) return
        val file = items[position]
        holder.checkIcon.visibility =  if (file.isLabeled()) View.VISIBLE else View.GONE
        holder.topDivider.visibility =  if (file.isLabeled()) View.VISIBLE else View.GONE
    }

    /**
     * Inflates against the parent for layout params but does not attach, because RecyclerView adds
     * the row itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int):  RecyclerView.ViewHolder {
        val view = inflater.inflate(R.layout.item_file_search, parent, false)
        return ResultViewHolder(view)
    }
}
