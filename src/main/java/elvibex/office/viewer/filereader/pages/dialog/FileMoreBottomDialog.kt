/*
 * Bottom sheet of actions for one file. initView fills the icon, name, hint and lock marker from
 * fileModel, then wires each action row to its Listener method followed by dismiss. The file type
 * picks the icon and whether the shortcut row shows, and source decides whether the
 * remove-from-recent row shows. create builds and shows the dialog in one call.
 */
package elvibex.office.viewer.filereader.pages.dialog

import elvibex.office.viewer.filereader.R
import strings.StringLookup as StringDecoder
import elvibex.office.viewer.filereader.utils.FileDescriptionUtils
import elvibex.office.viewer.filereader.utils.FileFormatter
import android.annotation.SuppressLint
import android.app.Activity
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import basedialog.BaseBottomDialog
import click.ClickUtils
import elvibex.office.viewer.filereader.shortcut.ShortcutHelper
import app.cache.model.FileModel

class FileMoreBottomDialog(
    activity: Activity,
    val source: Int,
    val fileModel: FileModel,
    val listener: Listener
) : BaseBottomDialog(activity) {
  
  @SuppressLint("", "StringFormatInvalid")
  override fun initView() {
    
    
    // Each lookup is used through ?., so a layout that lacks one of these views skips that step
    // instead of crashing.
    val ivIcon = findViewById<AppCompatImageView>(R.id.iv_icon)
    val tvName = findViewById<AppCompatTextView>(R.id.tv_name)
    val tvHint = findViewById<AppCompatTextView>(R.id.tv_hint)
    val tvRemove = findViewById<AppCompatTextView>(R.id.tv_remove)
    val ivLock = findViewById<AppCompatImageView>(R.id.iv_lock)
    val lockLine = findViewById<View>(R.id.lock_line)
    // The remove label is str01d0 formatted with str01c9 as its argument.
    tvRemove?.text = context.getString(
        R.string.str01d0,
        context.getString(R.string.str01c9)
    )
    ivIcon?.setImageResource(
        when (fileModel.type) {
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
    tvName?.text = fileModel.name
    tvHint?.text = FileDescriptionUtils.buildHint(
        context,
        FileDescriptionUtils.formatDate(
            context,
            fileModel.date
        ),
        FileFormatter.formatSize(context,  fileModel.size),
        StringDecoder.decode("", "")
    )
    // The icon and the divider use the same lock check, so they appear and hide together.
    ivLock?.visibility = if (fileModel.isLocked()) View.VISIBLE else View.GONE
    lockLine?.visibility = if (fileModel.isLocked()) View.VISIBLE else View.GONE
    findViewById<View>(R.id.ll_rename)?.setOnClickListener {
      listener.onRename(fileModel)
      dismiss()
    }
    
    findViewById<View>(R.id.ll_share)?.let {
      // Share alone is throttled, with a 2000 ms window, while the other rows use plain click
      // listeners.
      ClickUtils.setThrottleClick(it, 2000L) {
        listener.onShare(fileModel)
        dismiss()
      }
    }
    
    val llShortcut = findViewById<View>(R.id.ll_shortcut)
    llShortcut?.visibility = if (ShortcutHelper.isSupportedType(fileModel.type)) View.VISIBLE else View.GONE
    llShortcut?.setOnClickListener {
      listener.onShortcut(fileModel)
      dismiss()
    }
    
    findViewById<View>(R.id.ll_info)?.setOnClickListener {
      listener.onInfo(fileModel)
      dismiss()
    }
    val llRemoveFromRecent = findViewById<View>(R.id.ll_remove_from_recent)
    // Only source 1 shows this row and attaches its handler; any other source, including
    // DEFAULT_MODE 0, hides it.
    if (source == 1) {
      llRemoveFromRecent?.visibility = View.VISIBLE
      llRemoveFromRecent?.setOnClickListener {
        listener.onRemoveFromRecent(fileModel)
        dismiss()
      }
    } else {
      llRemoveFromRecent?.visibility = View.GONE
    }
    findViewById<View>(R.id.ll_delete)?.setOnClickListener {
      listener.onDelete(fileModel)
      dismiss()
    }
  }
  
  override fun getLayoutId() = R.layout.bottom_dialog_file_more
  
  override fun initData() {
  
  }
  
  companion object Factory {
    /*默认模式*/
    const val DEFAULT_MODE = 0
    
    /**
     * The dialog is shown before it is returned, so callers receive an already visible dialog.
     */
    fun create(
        activity: Activity,
        source: Int,
        fileModel: FileModel,
        listener: Listener
    ) = FileMoreBottomDialog(activity, source, fileModel, listener).let {
      it.showDialog()
      return@let it
    }
  }
  
  /**
   * Each callback receives the dialog's fileModel, and the dialog dismisses itself right after
   * calling any of them.
   */
  interface Listener {
    /*重命名*/
    fun onRename(file: FileModel)
    
    /*分享*/
    fun onShare(file: FileModel)
    
    /*添加到桌面*/
    fun onShortcut(file: FileModel)
    
    /*查看信息*/
    fun onInfo(file: FileModel)
    
    /*从最近文档中移除*/
    fun onRemoveFromRecent(file: FileModel)
    
    /*删除文档*/
    fun onDelete(file: FileModel)
  }
}
