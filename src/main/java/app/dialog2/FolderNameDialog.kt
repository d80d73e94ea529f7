/*
 * Dialog fragment that asks for a new name for item's file, using layout dialog_name2 and the same
 * two-state flow as FileNameDialog. bindViews branches once on editMode. Normally it fills and
 * filters the input, raises the keyboard and wires the confirm button to RenameClickListener,
 * which also gets the button, cancel and progress views along with the name parts. attachFragment
 * sets editMode first, so the view then binds locked with the progress animation running. Nothing
 * in this class writes currentName; whoever sets it decides what edit mode shows.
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
import app.files.FileExtensions
import app.flow.InputWatcher
import app.listeners.PageClickDispatcher
import strings.StringLookup
import app.tasks.ShowKeyboardTask
import com.airbnb.lottie.LottieAnimationView

class FolderNameDialog : ActionDialogFragment(), FragmentAttachable {
    // 输入框、清空、错误提示
    var nameInput: AppCompatEditText? = null
    var clearButton: View? = null
    var errorView: View? = null
    var errorText: AppCompatTextView? = null

    var item: FileModel? = null
    var listener: FolderNameDialog.OnNameConfirmListener? = null
    /**
     * Set only by attachFragment and read once in bindViews, so it has to be set before the view
     * is created.
     */
    var editMode = false
    /**
     * Wall-clock millis taken right after showFragment; stays 0 until attachFragment runs.
     */
    var startTime = 0L
    /**
     * Shown fully selected in edit mode; if nothing has set it, the input is empty and the
     * selection has zero length.
     */
    var currentName = ""

    interface OnNameConfirmListener {
        fun onConfirm(dialog: ActionDialogFragment, item: FileModel, name: String)
    }

    override fun getLayoutResId(): Int {
        return R.layout.dialog_name2
    }

    override fun bindViews(view: View, activity: FragmentActivity) {
        // 初始化控件引用
        this.nameInput = view.findViewById<AppCompatEditText?>(R.id.name)
        this.clearButton = view.findViewById<View?>(R.id.clear_button)
        this.errorView = view.findViewById<View?>(R.id.error_view)
        this.errorText = view.findViewById<AppCompatTextView?>(R.id.error_text)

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

            if (editMode) {
                // 编辑模式：锁定输入并显示进度
                val dialog = getDialog()
                if (dialog != null) {
                    dialog.setCanceledOnTouchOutside(false)
                } // 禁止点击外部关闭

                // 定义编辑框的内容和选区
                this.nameInput?.setText(this.currentName)
                this.nameInput?.setSelection(0, this.currentName.length)
                this.nameInput?.setFocusable(false) // 禁用焦点
                this.nameInput?.setFocusableInTouchMode(false) // 禁用触摸聚焦
                this.nameInput?.clearFocus() // 清除焦点，防止键盘弹出

                this.clearButton?.setVisibility(View.INVISIBLE) // 隐藏清空按钮
                editOrCreateButton?.setVisibility(View.INVISIBLE) // 隐藏编辑/创建按钮
                cancelButton?.setVisibility(View.INVISIBLE) // 隐藏取消按钮

                progressLayout?.setVisibility(View.VISIBLE) // 显示进度布局
                progressAnimation?.playAnimation()
            } else {
                // 非编辑模式
                val filename: String = nameWithoutExtension
                // The text is set before the filters are installed, so the initial name is not cut
                // to 80 characters; only later typing passes through the filters.
                this.nameInput?.setText(filename) // 设置默认文件名
                this.nameInput?.setHint(filename) // 显示提示
                this.nameInput?.setFilters(
                    arrayOf<InputFilter>(
                        FileNameInputFilter(),
                        InputFilter.LengthFilter(80)
                    )
                ) // 设置输入过滤器和长度限制

                // 监听输入变更
                this.nameInput?.addTextChangedListener(InputWatcher(1, this))

                this.clearButton?.setVisibility(if (filename.isEmpty()) View.INVISIBLE else View.VISIBLE) // 根据内容设置清空按钮可见性
                this.clearButton?.setOnClickListener(PageClickDispatcher(11, this))

                // Unlike ConfirmClickListener in FileNameDialog, this listener also receives both
                // buttons and the progress views.
                editOrCreateButton?.setOnClickListener(RenameClickListener(
                    this,
                    activity,
                    nameWithoutExtension,
                    extension,
                    file,
                    editOrCreateButton,
                    cancelButton,
                    progressLayout,
                    progressAnimation
                ))
                cancelButton?.setOnClickListener { dismiss() }

                val ctx = getActivity()
                if (ctx != null) {
                    val t = this.nameInput
                    if (t != null) {
                        try {
                            // Posted with a 120 ms delay; an exception is printed and swallowed so
                            // binding still finishes.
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
     * Example: code -5 returns the file_exists_hint text, while an unlisted code such as -2 falls
     * through to rename_error. Every call first reposts the keyboard task, whatever the code.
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

    /**
     * Returns the start timestamp, not a duration; it is 0 if attachFragment never ran.
     */
    override fun getElapsedTime(): Long {
        return this.startTime
    }

    /**
     * editMode has to be true before showFragment binds the view; startTime is recorded only after
     * the show call returns.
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
