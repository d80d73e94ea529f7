/*
 * A bottom sheet for one recycle-bin file. It shows the file's type icon, name, days left and lock
 * state, and offers recover and delete actions. Each action is passed to the listener the host
 * supplies, and then the sheet closes.
 */
package elvibex.office.viewer.filereader.pages.dialog

import elvibex.office.viewer.filereader.R
import elvibex.office.viewer.filereader.pages.RecycleBinActivity
import android.annotation.SuppressLint
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import basedialog.BaseBottomDialog
import click.setThrottledClick
import app.cache.model.FileModel

/**
 * The activity is only handed to the base dialog. The model and listener stay for the click
 * handlers.
 */
class FileRecycleOperateBottomDialog(
    activity: RecycleBinActivity,
    private val fileModel: FileModel,
    private val actionListener: OperateListener
) : BaseBottomDialog(activity) {


    companion object {
        const val NO_FLAGS = 0
    }

    override fun getLayoutId(): Int = R.layout.dialog_recycle_operate

    @SuppressLint("", "StringFormatInvalid")
    override fun initView() {
        val ivIcon: AppCompatImageView? = findViewById(R.id.iv_icon)
        val tvName: AppCompatTextView? = findViewById(R.id.tv_name)
        val tvHint: AppCompatTextView? = findViewById(R.id.tv_hint)
        val ivLock: AppCompatImageView? = findViewById(R.id.iv_lock)
        val lockLineView: View? = findViewById(R.id.lock_line)

        // Type codes 1 to 7 each map to their own icon, and any other code falls back to the
        // unknown icon.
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
        // For example, 12 days since deletion gives 18 days left, while 40 days gives -10, which
        // is clamped to 0.
        val retentionDays = 30
        val remainingDays = (retentionDays - fileModel.daysSinceDeleted).coerceAtLeast(0)
        // Counts above 1 use one string resource, and 1 or 0 use the other. Both receive the count
        // as text.
        val hint = if (remainingDays > 1) {
            context.getString(R.string.str022a, remainingDays.toString())
        } else {
            context.getString(R.string.str0229, remainingDays.toString())
        }
        tvHint?.text = hint
        // The lock icon and its line are shown or hidden together, based on the same check.
        ivLock?.visibility = if (fileModel.isLocked()) View.VISIBLE else View.GONE
        lockLineView?.visibility = if (fileModel.isLocked()) View.VISIBLE else View.GONE

        // Clicks within 600 ms are throttled. The listener gets the model before the sheet is
        // dismissed.
        findViewById<View>(R.id.ll_recover)?.setThrottledClick(clickInterval = 600) {
            actionListener.onRecover(fileModel)
            dismiss()
        }

        findViewById<View>(R.id.ll_delete)?.setThrottledClick(clickInterval = 600) {
            actionListener.onDelete(fileModel)
            dismiss()
        }
    }

    override fun onShow() {

    }

    /**
     * The host implements this to carry out the chosen action on the file.
     */
    interface OperateListener {
        fun onRecover(fileModel: FileModel)

        fun onDelete(fileModel: FileModel)
    }


}
