/*
 * Shows a list of file entries in a RecyclerView and manages a per-item selection mode on top of
 * it. Each row is filled by bindItem from a FileModel, and taps go to OnItemActionListener or
 * toggle selection, depending on selectMode. Selection lives in each model's selected flag, so the
 * selection methods all scan items and then refresh the views. For PDFs that need a password, a
 * background FileProcessor pass is started from the host Activity, and afterwards only that row's
 * lock views are refreshed through the payload bind.
 */
package elvibex.office.viewer.filereader.pages.list

import elvibex.office.viewer.filereader.R
import strings.StringLookup as StringDecoder
import elvibex.office.viewer.filereader.process.FileProcessor
import elvibex.office.viewer.filereader.utils.FileDescriptionUtils
import elvibex.office.viewer.filereader.utils.FileFormatter
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import click.ClickUtils
import com.airbnb.lottie.LottieAnimationView
import logging.Logger as AppLog
import host.ConvertHost
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.adapter.BaseFileAdapter
import app.cache.model.FileModel

class FileListAdapter(
    val context: Context,
    var items: ArrayList<FileModel>,
    val listener: OnItemActionListener
) : BaseFileAdapter() {

    /**
     * Callbacks the screen implements; the adapter calls them after it has updated its own state,
     * for example after flipping a selected or favorite flag.
     */
    interface OnItemActionListener {
        fun onItemClick(file: FileModel)
        fun onMoreClick(file: FileModel)
        fun onFavoriteChanged(file: FileModel)
        fun onItemSelected(file: FileModel)
    }

    // 选择模式
    var selectMode = false

    val MAX_ITEMS = 100

    /**
     * Time of the last accepted row tap, in milliseconds; ItemClickListener uses it to ignore taps
     * that come too quickly.
     */
    var lastClickTime: Long = 0

    fun refreshItem(index: Int) = notifyItemChanged(index)

    /** The options sheet's listeners' names for [items] and [indexOfItem]. */
    val files: ArrayList<FileModel> get() = items

    fun indexOfModel(item: FileModel): Int = indexOfItem(item)

    /**
     * Finds the item by equality (==) with a linear scan.
     */
    fun indexOfItem(item: FileModel): Int {
        for (i in items.indices) {
            if (items[i] == item) {
                return i
            }
        }
        return 0
    }

    // 设置选择模式，并只选中指定项
    fun setSelectMode(select: Boolean, fileModel: FileModel?) {
        this.selectMode = select

        // On an empty list, selectMode is still changed, but no refresh is sent.
        if (items.isEmpty()) return

        for (item in items) {
            item.selected = false
        }
        if (fileModel != null) {
            fileModel.selected = true
        }
        notifyDataChanged()
    }

    fun getSelectedFiles() = getSelectedItems()

    fun getSelectedItems(): ArrayList<FileModel> {
        val selected = ArrayList<FileModel>()
        for (i in items.indices) {
            if (items[i].selected) {
                selected.add(items[i])
            }
        }
        return selected
    }

    fun enterSelectMode(file: FileModel) {
        setSelectMode(true, file)
    }

    fun getSelectedCount(): Int {
        var count = 0
        for (item in items) {
            if (item.selected) {
                count++
            }
        }
        return count
    }

    /**
     * If every item is selected, this clears all of them; otherwise it selects all. On an empty
     * list, isAllSelected is true and nothing changes.
     */
    fun toggleSelectAll() {
        val allSelected = isAllSelected()
        for (item in items) {
            item.selected = !allSelected
        }
        notifyDataChanged()
    }

    fun isAllSelected(): Boolean {
        for (item in items) {
            if (!item.selected) {
                return false
            }
        }
        return true
    }

    fun clearSelection() {
        for (item in items) {
            item.selected = false
        }
        notifyDataChanged()
    }

    val inflater: LayoutInflater = LayoutInflater.from(context)

    /**
     * Replaces the list reference. Later in-place edits, such as removeItemsNotIn, then change the
     * caller's list too.
     */
    fun updateItems(items: ArrayList<FileModel>) {
        this.items = items
        notifyDataChanged()
    }

    /**
     * Keeps only the items whose path matches some entry in visible and drops the rest. It
     * compares every item with every visible entry. Example: items A, B, C with visible [C, A]
     * leaves A, C, in their original order.
     */
    fun removeItemsNotIn(visible: List<FileModel>) {
        try {
            // 遍历，比较集合 逐个 过滤
            val keepList = ArrayList<FileModel>()
            val size = items.size
            for (i in 0 until size) {
                if (i < items.size) {
                    var find = false
                    for (item in visible) {
                        if (items[i].path == item.path) {
                            find = true
                            break
                        }
                    }
                    if (find) {
                        keepList.add(items[i])
                    }
                }
            }
            // 统一更新
            items.clear()
            items.addAll(keepList)
            notifyDataChanged()
        } catch (e: Throwable) {
            AppLog.log(StringDecoder.decode("", ""), e)
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        // attachToRoot is false because RecyclerView adds the row view to the parent itself.
        val view = inflater.inflate(
            R.layout.item_rcv_support_file_list,
            parent, false
        )
        return FileViewHolder(view)
    }


    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        if (holder is FileViewHolder) {
            val item = items[position]
            bindItem(holder, item, position)
        }
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // An empty payload list means a full rebind. A non-empty one comes from the PDF password
        // check in bindItem and updates only the lock icon and lock line.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
        } else {
            // 增量更新：只更新锁图标和锁定线
            if (holder is FileViewHolder) {
                val item = items[position]
                holder.lockIcon.visibility =
                    if (item.isLocked()) View.VISIBLE else View.GONE
                holder.lockLine.visibility =
                    if (item.isLocked()) View.VISIBLE else View.GONE
            }
        }
    }

    /**
     * Rows are recycled, so every visibility and listener is set on each bind, in both modes;
     * otherwise state from a previous item would stay on the reused view.
     */
    fun bindItem(holder: FileViewHolder, item: FileModel, position: Int) {
        // 1. 图标
        val iconRes: Int = when (item.type) {
            1 -> R.drawable.ic_pdf
            2 -> R.drawable.ic_word
            3 -> R.drawable.ic_excel
            4 -> R.drawable.ic_ppt
            5 -> R.drawable.ic_txt
            6 -> R.drawable.ic_picture
            7 -> R.drawable.ic_rtf
            8 -> R.drawable.ic_csv
            else -> R.drawable.ic_unknow  // 默认图标
        }
        holder.icon.setImageResource(iconRes)

        // 2. 文件名
        val name = item.name
        holder.name.text = name

        // 3. 提示信息
        val info = getSubtitle(item)
        holder.hint.text = info

        // 4. 锁图标（加密文件才显示）
        holder.lockIcon.visibility =
            if (item.isLocked()) View.VISIBLE else View.GONE

        // 5. 锁定线
        holder.lockLine.visibility =
            if (item.isLocked()) View.VISIBLE else View.GONE

        // 6. 分隔线
        holder.dividerLine.visibility =
            if (position == itemCount - 1) View.GONE else View.VISIBLE

        // 只检查 PDF 的密码状态：后台处理后局部刷新该项
        if (item.type == 1 && item.needsPassword()) {
            val host = context as? ConvertHost
            if (host != null) {
                host.launch(Dispatchers.Main) {
                    withContext(Dispatchers.IO) {
                        FileProcessor.process(context, item)
                    }
                    try {
                        notifyItemChanged(position, "payload")
                    } catch (e: Exception) {
                        AppLog.log(StringDecoder.decode("", ""), e)
                    }
                }
            }
        }

        // 7. 绑定 UI 控件
        val llFavorite = holder.favoriteLayout
        val selectButton = holder.selectButton
        val moreButton = holder.moreButton

        // 根据模式控制显示逻辑，防止混合显示
        if (selectMode) {
            // 选择模式：仅显示“选择按钮”，屏蔽收藏和更多点击
            llFavorite.visibility = View.GONE
            moreButton.visibility = View.GONE
            selectButton.visibility = View.VISIBLE

            selectButton.setImageResource(
                if (item.selected) R.drawable.ic_list_select_sel else R.drawable.ic_list_select_no
            )

            // 禁用子控件的点击回调
            llFavorite.setOnClickListener(null)
            moreButton.setOnClickListener(null)
        } else {
            // 普通模式：显示“收藏心形”与“更多按钮”，隐藏勾选按钮
            llFavorite.visibility = View.VISIBLE
            moreButton.visibility = View.VISIBLE
            selectButton.visibility = View.GONE

            // 初始收藏状态
            holder.favoriteAnimation.setImageResource(
                if (item.isFavorite) R.drawable.ic_list_favorite_sel else R.drawable.ic_list_favorite
            )
            // An animation that cannot be loaded leaves the icon of the new state, as a failed start does
            holder.favoriteAnimation.setFailureListener {
                holder.favoriteAnimation.setImageResource(
                    if (item.isFavorite) R.drawable.ic_list_favorite_sel else R.drawable.ic_list_favorite
                )
            }

            // The favorite flag is flipped first, then the animation is played. If loading or
            // playing the animation throws, the static icon of the new state is shown instead. The
            // listener is told after that in both cases.
            ClickUtils.onClick(llFavorite) { _ ->
                if (item.isFavorite) {
                    // 取消收藏
                    FileModel.setFavorite(item, false)
                    try {
                        holder.favoriteAnimation.setAnimation(
                            StringDecoder.decode("", "")
                        )
                        holder.favoriteAnimation.playAnimation()
                    } catch (t: Throwable) {
                        holder.favoriteAnimation.setImageResource(R.drawable.ic_list_favorite)
                    }
                } else {
                    // 收藏
                    FileModel.setFavorite(item, true)
                    try {
                        holder.favoriteAnimation.setAnimation(
                            StringDecoder.decode("", "")
                        )
                        holder.favoriteAnimation.playAnimation()
                    } catch (t: Throwable) {
                        holder.favoriteAnimation.setImageResource(R.drawable.ic_list_favorite_sel)
                    }
                }

                // 通知收藏状态变化
                listener.onFavoriteChanged(item)
            }

            // 普通模式下绑定“更多”监听
            moreButton.setOnClickListener { listener.onMoreClick(item) }
        }

        // 单击与长按
        holder.itemView.setOnClickListener(ItemClickListener(item, position))
        holder.itemView.setOnLongClickListener(ItemLongClickListener(item, position))
    }

    /**
     * 获取条目的描述信息（日期与大小）
     */
    fun getSubtitle(item: FileModel): String {
        // Combines the formatted modified time and the formatted size, using two spaces as the
        // separator.
        return FileDescriptionUtils.buildDescription(
            context,
            FileDescriptionUtils.formatDate(context, item.modifiedTime),
            FileFormatter.formatSize(context, item.size),
            "  "
        )
    }

    /**
     * ViewHolder
     */
    class FileViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        // 视图成员变量统一管理
        val icon: AppCompatImageView = itemView.findViewById(R.id.iv_icon)
        val name: AppCompatTextView = itemView.findViewById(R.id.tv_name)
        val hint: AppCompatTextView = itemView.findViewById(R.id.tv_hint)
        val favoriteAnimation: LottieAnimationView = itemView.findViewById(R.id.lt_favorite)
        val favoriteLayout: LinearLayout = itemView.findViewById(R.id.ll_favorite)
        val moreButton: AppCompatImageView = itemView.findViewById(R.id.iv_more)
        val selectButton: AppCompatImageView = itemView.findViewById(R.id.iv_select)
        val lockIcon: AppCompatImageView = itemView.findViewById(R.id.iv_lock)
        val lockLine: View = itemView.findViewById(R.id.lock_line)
        val dividerLine: View = itemView.findViewById(R.id.divider_line)
    }

    inner class ItemClickListener(
        private val fileModel: FileModel,
        private val position: Int
    ) : View.OnClickListener {
        override fun onClick(v: View?) {
            // Taps less than 300 ms after the last accepted tap are dropped, and dropped taps do
            // not move lastClickTime. For example, with taps at 1000, 1200 and 1350 ms, the tap at
            // 1200 is ignored and the tap at 1350 is accepted (350 ms after 1000).
            if (System.currentTimeMillis() - lastClickTime < 300) return
            lastClickTime = System.currentTimeMillis()

            if (selectMode) {
                // 处理选择逻辑
                fileModel.selected = !fileModel.selected
                listener.onItemSelected(fileModel)
                notifyItemChanged(position)
            } else {
                listener.onItemClick(fileModel)
            }
        }
    }

    inner class ItemLongClickListener(
        private val fileModel: FileModel,
        private val position: Int
    ) : View.OnLongClickListener {
        /**
         * A long press always enters selection mode with only this file selected, whatever was
         * selected before. Returning true consumes the event, so Android does not also deliver a
         * normal click for the same press.
         */
        override fun onLongClick(v: View?): Boolean {
            setSelectMode(true, fileModel)
            listener.onItemSelected(fileModel)
            return true
        }
    }
}
