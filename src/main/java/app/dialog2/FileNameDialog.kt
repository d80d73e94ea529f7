/*
 * Dialog fragment for renaming the file held in item, with two states chosen once in bindViews by
 * editMode. Normally the input is filled with the name minus its extension, filtered, and given
 * the keyboard. The confirm tap goes to ConfirmClickListener, which reads and writes currentName,
 * nameInput and the error views here and then calls listener. attachFragment sets editMode before
 * showing, so the same layout instead comes up locked, showing currentName with a progress
 * animation. item must be set before the view is bound; without it only the view references are
 * filled.
 */
package app.dialog2

import elvibex.office.viewer.filereader.R

import android.annotation.SuppressLint
import android.text.InputFilter
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import app.base.ActionDialogFragment
import app.cache.model.FileModel
import app.click.ClickDispatcher4
import app.files.FileExtensions
import strings.StringLookup
import app.tasks.ShowKeyboardTask
import com.airbnb.lottie.LottieAnimationView

class FileNameDialog : ActionDialogFragment(), FragmentAttachable {
    var nameInput: AppCompatEditText? = null
    @JvmField var clearButton: View? = null
    @JvmField var errorView: View? = null
    var errorText: AppCompatTextView? = null

    var item: FileModel? = null
    var listener: OnNameConfirmListener? = null
    /**
     * Set only by attachFragment; bindViews reads it once, so it has to be true before the view is
     * created.
     */
    var editMode = false
    var startTime: Long = 0
    /**
     * Last trimmed input written by ConfirmClickListener; edit mode shows it fully selected.
     */
    var currentName: String = ""

    interface OnNameConfirmListener {
        fun onConfirm(dialog: ActionDialogFragment, item: FileModel, name: String)
    }

    override fun getLayoutResId(): Int {
        return R.layout.dialog_name
    }

    override fun bindViews(view: View, activity: FragmentActivity) {
        // 初始化控件引用
        nameInput = view.findViewById<AppCompatEditText>(R.id.name)
        clearButton = view.findViewById<View>(R.id.clear_button)
        errorView = view.findViewById<View>(R.id.error_view)
        errorText = view.findViewById<AppCompatTextView>(R.id.error_text)

        val item = this.item
        if (item != null) { // 确保传入了 FileModel
            val file = item.file // 获取文件对象
            val nameWithoutExtension: String = FileExtensions.nameWithoutExtension(file) // 获取不含扩展名的文件名
            val extension: String = FileExtensions.extensionOf(file) // 获取文件扩展名

            // 初始化按钮和动画视图的引用
            val editOrCreateButton = view.findViewById<View?>(R.id.rename_create_button)
            val cancelButton = view.findViewById<View?>(R.id.cancel_button)
            val progressLayout = view.findViewById<ViewGroup?>(R.id.btn_create_layout)
            val progressAnimation = view.findViewById<LottieAnimationView?>(R.id.progress)

            // No click listeners are attached in this branch, so the hidden buttons are also
            // inert.
            if (editMode) {
                // 编辑模式：锁定输入并显示进度
                if (dialog != null) {
                    dialog!!.setCanceledOnTouchOutside(false)
                } // 禁止点击外部关闭

                // 定义编辑框的内容和选区
                nameInput?.setText(this.currentName)
                nameInput?.setSelection(0, this.currentName.length)
                nameInput?.setFocusable(false) // 禁用焦点
                nameInput?.setFocusableInTouchMode(false) // 禁用触摸聚焦
                nameInput?.clearFocus() // 清除焦点，防止键盘弹出

                clearButton?.setVisibility(View.INVISIBLE) // 隐藏清空按钮
                editOrCreateButton?.setVisibility(View.INVISIBLE) // 隐藏编辑/创建按钮
                cancelButton?.setVisibility(View.INVISIBLE) // 隐藏取消按钮

                progressLayout?.setVisibility(View.VISIBLE) // 显示进度布局
                progressAnimation?.playAnimation()
            } else {
                // 非编辑模式
                val filename: String = nameWithoutExtension
                // The text is set before the filters below are installed, so a stored name longer
                // than 80 characters still appears in full; the filters act only on later edits.
                nameInput?.setText(filename) // 设置默认文件名
                nameInput?.setHint(filename) // 显示提示
                nameInput?.setFilters(
                    arrayOf<InputFilter>(
                        FileNameInputFilter(),
                        InputFilter.LengthFilter(80)
                    )
                ) // 设置输入过滤器和长度限制

                // 监听输入变更
                nameInput?.addTextChangedListener(SearchTextWatcher(this))

                // 根据内容设置清空按钮可见性

                clearButton?.setVisibility(if (filename.isEmpty()) View.INVISIBLE else View.VISIBLE)
                clearButton?.setOnClickListener(ClickDispatcher4(10, this))

                // The listener keeps the stripped name as the unchanged baseline, the extension to
                // append again, and the file for the conflict check.
                editOrCreateButton?.setOnClickListener(
                    ConfirmClickListener(
                        this,
                        activity,
                        nameWithoutExtension,
                        extension,
                        file
                    )
                )
                cancelButton?.setOnClickListener { dismiss() }
                val ctx = getActivity()
                if (ctx != null) {
                    val t = nameInput
                    if (t != null) {
                        try {
                            // Posted with a 120 ms delay on the input's own queue; an exception is
                            // printed and swallowed so binding still completes.
                            t.postDelayed(ShowKeyboardTask(9, t, ctx), 120L)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            }
        }
    }

    /**
     * Each call reposts the delayed keyboard task before choosing the text, so showing an error
     * also brings the keyboard back. Codes -1, -3 and -5 have their own strings; any other code,
     * including a validateFileName result other than 1 that is not listed, gets rename_error.
     */
    @SuppressLint("StringFormatInvalid")
    fun errorMessageFor(activity: FragmentActivity, code: Int): String {
        val ctx = getActivity()
        if (ctx != null) {
            val t = this.nameInput
            if (t != null) {
                try {
                    t.postDelayed(ShowKeyboardTask(9, t, ctx), 120L)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        when (code) {
            // 名称为空
            -1 -> return activity.getString(R.string.file_empty_hint)
            -3 -> return activity.getString(
                R.string.file_short_name_hint,
                StringLookup.lookup("", "")
            )

            // 名称已存在
            -5 -> return activity.getString(R.string.file_exists_hint)
            else -> return activity.getString(R.string.rename_error)
        }
    }

    /** Closes the dialog once the name is taken or left as it was. */
    fun finishEditing() {
        // isAdded skips a fragment that is already detached, and the state-loss variant lets the
        // dismiss go through even after the host has saved its state.
        if (isAdded) dismissAllowingStateLoss()
    }

    /**
     * Returns the stored start timestamp itself, not a duration; it is 0 if attachFragment never
     * ran.
     */
    override fun getElapsedTime(): Long {
        return this.startTime
    }

    /**
     * editMode must be true before showFragment so the view binds in the locked state; startTime
     * is taken after the show call returns.
     */
    override fun attachFragment(fragmentManager: FragmentManager) {
// 定义编辑模式
        this.editMode = true

        showFragment(fragmentManager)

        // 记录显示时间
        this.startTime = System.currentTimeMillis()
    }

    companion object {
        const val DEFAULT_FLAGS: Int = 0
    }
}
