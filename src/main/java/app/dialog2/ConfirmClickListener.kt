/*
 * Handles the confirm tap of a FileNameDialog by checking the typed name in a fixed order: empty,
 * unchanged, rejected by FileUtils.validateFileName, then clashing with an existing entry next to
 * file. Each failing check puts a message from dialog.errorMessageFor into the dialog's error
 * views and returns, leaving the dialog open. A name that passes every check goes to the dialog's
 * listener with the extension appended, but only when both item and listener are set, and then the
 * dialog closes. The trimmed text is stored in dialog.currentName first, so a rejected attempt is
 * still kept there.
 */
package app.dialog2

import android.view.View
import androidx.fragment.app.FragmentActivity
import app.file.FileUtils
import app.util.JoinUtils
import java.io.File

class ConfirmClickListener(
    val dialog: FileNameDialog,
    val activity: FragmentActivity,
    val originalName: String,
    val extension: String,
    val file: File
) : View.OnClickListener {
    override fun onClick(view: View?) {
        // 检查并获取当前输入
        val textStr: String = dialog.nameInput?.getText()
            ?.toString()
            ?.trim() ?: ""
        dialog.currentName = textStr

        if (dialog.currentName.isEmpty()) {
            dialog.errorText?.setText(dialog.errorMessageFor(this.activity, -1))
            dialog.errorView?.setVisibility(View.VISIBLE)
            return
        }

        // 检查名称是否未变更
        if (dialog.currentName == this.originalName) {
            // Example: originalName "report" and input " report " trims to "report", so the dialog
            // closes without calling the listener.
            dialog.finishEditing()
            return
        }

        // 校验文件名合法性
        val tmpFilename: String = dialog.currentName + this.extension
        val nameState: Int = FileUtils.validateFileName(tmpFilename)

        // 1 表示名称合法
        if (nameState != 1) {
            // 名称无效
            dialog.errorText?.setText(dialog.errorMessageFor(this.activity, nameState))
            dialog.errorView?.setVisibility(View.VISIBLE)
            return
        }

        // 检查名称冲突
        val newName: String = JoinUtils.concat(
            StringBuilder(),
            dialog.currentName,
            this.extension
        )
        if (FileUtils.hasConflict(this.file, newName)) {
            dialog.errorText?.setText(
                dialog.errorMessageFor(
                    this.activity,
                    -5
                )
            )
            dialog.errorView?.setVisibility(View.VISIBLE)
            return
        }

        // 将改回通知到父窗口和退出
        val item = dialog.item
        if (item != null) {
            val listener = dialog.listener
            if (listener != null) {
                listener.onConfirm(
                    dialog,
                    item,
                    JoinUtils.concat(
                        StringBuilder(),
                        dialog.currentName,
                        this.extension
                    )
                )
            }
        }
        dialog.finishEditing()
    }
}
