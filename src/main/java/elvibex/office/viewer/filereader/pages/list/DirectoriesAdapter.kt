/*
 * Binds a list of FileModel entries into RecyclerView rows, each showing either a folder (item
 * count and an unfold arrow) or a file (type icon, date and size, and lock markers). The full bind
 * decides the row kind from `mode` and, unless mode is 2, from whether the path is a regular file
 * on disk. Type-1 entries that report needing a password start checkPwdUnSync, which runs
 * FileProcessor.checkPassword off the main thread in the host's coroutine scope. It then posts a
 * "payload" change that the payload bind handles by refreshing only the lock views. `items` and
 * `mode` are plain mutable properties, so changing them does not refresh any row by itself.
 */
package elvibex.office.viewer.filereader.pages.list

import elvibex.office.viewer.filereader.R
import strings.StringLookup as StringDecoder
import elvibex.office.viewer.filereader.process.FileProcessor
import elvibex.office.viewer.filereader.utils.FileDescriptionUtils
import elvibex.office.viewer.filereader.utils.FileFormatter
import logging.Logger as AppLog
import host.ConvertHost
import app.adapter.BaseFileAdapter
import app.cache.model.FileModel

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The context inflates rows and resolves strings; only when it also implements ConvertHost does it
 * provide the scope for password checks.
 */
class DirectoriesAdapter(
    val context: Context,
    val listener: OnItemClickListener,
) : BaseFileAdapter() {

    val inflater = LayoutInflater.from(context)
    /**
     * Rows are read with items[position], so the list must match the size RecyclerView was last
     * notified of, or indexing throws.
     */
    var items: ArrayList<FileModel> = arrayListOf()
    /**
     * Only the value 2 changes behaviour; every other value takes the filesystem-checking branch.
     */
    var mode: Int = 1

    @SuppressLint("")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder !is FileViewHolder) return

        val m = items[position]
        val formattedHint: String

        // In mode 2 every entry is shown as a file, without checking the path
        val isSelectionMode = mode == 2

        if (isSelectionMode) {
            holder.iconView.setImageResource(
                when (m.type) {
                    1 -> R.drawable.ic_pdf
                    2 -> R.drawable.ic_word
                    3 -> R.drawable.ic_excel
                    4 -> R.drawable.ic_ppt
                    5 -> R.drawable.ic_txt
                    6 -> R.drawable.ic_picture
                    7 -> R.drawable.ic_rtf
                    else -> R.drawable.ic_unknow
                }
            )

            val formattedDate = FileDescriptionUtils.formatDate(context, m.date)
            val displaySize = FileFormatter.formatSize(context, m.size)

            formattedHint = FileDescriptionUtils.join(context, formattedDate, displaySize, "  ")

            holder.hintView.text = formattedHint
            holder.nameView.text = m.name
            holder.unfoldView.visibility = View.GONE

            // Both visibilities are set on every bind because holders are recycled, so a marker
            // left from a locked row would otherwise stay on an unlocked one.
            holder.lockIcon.visibility = if (m.isLocked()) View.VISIBLE else View.GONE
            holder.lockLine.visibility = if (m.isLocked()) View.VISIBLE else View.GONE

            // Only type-1 entries are checked. Each full bind of such a row while needsPassword()
            // is true starts a new check.
            if (m.type == 1) {
                val needPassword = m.needsPassword()
                if (needPassword) {
                    checkPwdUnSync(position, m)
                }
            }
        } else {
            val f = File(m.path)
            // isFile is false both for directories and for paths that do not exist, and both
            // render as a folder row.
            if (!f.isFile) {
                holder.iconView.setImageResource(R.drawable.ic_file)

                // For folder rows the size field is read as a child count.
                val fileCount = m.size

                // A count of exactly 1 uses str0212; any other count, including 0, uses str0213,
                // so a count of 5 yields str0213 filled with "5".
                formattedHint = if (fileCount == 1L) {
                    context.getString(
                        R.string.str0212,
                        StringDecoder.decode(
                            "",
                            ""
                        )
                    )
                } else {
                    context.getString(R.string.str0213, fileCount.toString())
                }

                holder.hintView.text = formattedHint
                holder.nameView.text = m.name
                holder.unfoldView.visibility = View.VISIBLE

                holder.lockIcon.visibility = View.GONE
                holder.lockLine.visibility = View.GONE
            } else {
                holder.iconView.setImageResource(
                    when (m.type) {
                        1 -> R.drawable.ic_pdf
                        2 -> R.drawable.ic_word
                        3 -> R.drawable.ic_excel
                        4 -> R.drawable.ic_ppt
                        5 -> R.drawable.ic_txt
                        6 -> R.drawable.ic_picture
                        7 -> R.drawable.ic_rtf
                        else -> R.drawable.ic_unknow
                    }
                )

                val formattedDate = FileDescriptionUtils.formatDate(context, m.date)
                val displaySize = FileFormatter.formatSize(context, m.size)

                formattedHint = FileDescriptionUtils.join(context, formattedDate, displaySize, "  ")

                holder.hintView.text = formattedHint
                holder.nameView.text = m.name
                holder.unfoldView.visibility = View.GONE

                holder.lockIcon.visibility = if (m.isLocked()) View.VISIBLE else View.GONE
                holder.lockLine.visibility = if (m.isLocked()) View.VISIBLE else View.GONE

                if (m.type == 1) {
                    val needPassword = m.needsPassword()
                    if (needPassword) {
                        checkPwdUnSync(position, m)
                    }
                }
            }
        }

        // The last row hides its divider; itemCount reads items.size at bind time.
        holder.dividerLine.visibility = if (position == itemCount - 1) View.GONE else View.VISIBLE
        // The click handler captures the model bound here, not the current content of that
        // position.
        holder.itemView.setOnClickListener { listener.onItemClick(m) }
    }

    /**
     * Returns without doing anything when the context is not a ConvertHost. The lock markers only
     * change if checkPassword leaves this model reporting a different isLocked().
     */
    fun checkPwdUnSync(position: Int, file: FileModel) {
        val host = context as? ConvertHost ?: return

        host.launch {
            withContext(Dispatchers.IO) {
                FileProcessor.checkPassword(context, file)
            }

            try {
                // A non-null payload routes the rebind to the payload overload, which refreshes
                // only the lock views. A full rebind would call checkPwdUnSync again for a row
                // that still needs a password.
                notifyItemChanged(position, "payload")
            } catch (e: Exception) {
                AppLog.logException(StringDecoder.decode("", ""), e)
            }
        }
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // With no payloads, the call goes to super, which in RecyclerView.Adapter delegates to the
        // full two-argument bind.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
        } else {
            if (holder is FileViewHolder) {
                val m = items[position]

                // Uses the same file-or-folder test as the full bind, but through m.toFile()
                // instead of building File(m.path).
                if (mode == 2 || m.toFile().isFile) {
                    holder.lockIcon.visibility =
                        if (m.isLocked()) View.VISIBLE else View.GONE
                    holder.lockLine.visibility =
                        if (m.isLocked()) View.VISIBLE else View.GONE
                } else {
                    holder.lockIcon.visibility = View.GONE
                    holder.lockLine.visibility = View.GONE
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Passing false for attachToRoot leaves attaching the row to RecyclerView while still
        // applying the parent's layout params.
        val view = inflater.inflate(R.layout.item_rcv_directories_file_list, parent, false)
        return FileViewHolder(view)
    }

    /**
     * Looks up each child view once per created row, so binds only assign values.
     */
    class FileViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val iconView: AppCompatImageView = view.findViewById(R.id.iv_icon)
        val nameView: AppCompatTextView = view.findViewById(R.id.tv_name)
        val hintView: AppCompatTextView = view.findViewById(R.id.tv_hint)
        val unfoldView: AppCompatImageView = view.findViewById(R.id.iv_unfold)

        val lockIcon: AppCompatImageView = view.findViewById(R.id.iv_lock)
        val lockLine: View = view.findViewById(R.id.lock_line)

        val dividerLine: View = view.findViewById(R.id.divider_line)
    }

    /**
     * Receives the FileModel captured when the clicked row was last fully bound.
     */
    interface OnItemClickListener {
        fun onItemClick(item: FileModel)
    }
}
