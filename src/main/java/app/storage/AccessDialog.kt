/*
 * Shows the storage-access guide dialog for a StorageAccessActivity. bindViews fills the two step
 * messages from format strings and sends settings-button clicks through DialogClickListener with
 * this dialog. show() displays the dialog and then sizes its window. The activity calls
 * applyWindowSize again on configuration changes while the dialog is showing, so sizing must give
 * the same result when it is repeated.
 */
package app.storage

import elvibex.office.viewer.filereader.R

import android.content.res.Configuration
import android.view.Gravity
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import base.ReaderHost
import extensions.setFormattedText
import handlers.DialogClickListener
import app.storage.StorageAccessActivity.DialogContext
import app.util.BaseDialog

/**
 * 저장소 접근 권한 안내 다이얼로그
 */
class AccessDialog(val activity: StorageAccessActivity, val state: DialogContext) : BaseDialog(activity) {
    override fun getLayoutId(): Int {
        return R.layout.book_protection_dialog
    }

    override fun onInit() {}

    override fun bindViews() {
        val tvMessage1 = findViewById<AppCompatTextView?>(R.id.tv_dialog_message1)
        if (tvMessage1 != null) {
            val message1 = activity.getString(R.string.sdcard_access_step_1_format)
            tvMessage1.setFormattedText(message1)
        }
        val tvMessage3 = findViewById<AppCompatTextView?>(R.id.tv_dialog_message3)
        if (tvMessage3 != null) {
            val message3 = activity.getString(R.string.sdcard_access_step_2_format)
            tvMessage3.setFormattedText(message3)
        }
        val settingBtn = findViewById<AppCompatTextView?>(R.id.btn_open_settings)
        // The listener is attached only when the button view exists in the inflated layout.
        settingBtn?.setOnClickListener(DialogClickListener(5, this))
    }

    /**
     * 다이얼로그 크기 및 배경 스타일 적용
     * 가로 화면에서는 최대 480dp 폭으로 제한
     */
    override fun applyWindowSize() {
        val window = getWindow()
        // Any exception during sizing is printed and swallowed, so the window keeps whatever
        // layout it already had.
        try {
            val actContext = activity
            val host = actContext as? ReaderHost
            // A ReaderHost decides the orientation itself. Without one, any orientation other than
            // portrait counts as landscape, including undefined or square.
            val isLandscape = if (host != null) {
                host.isLandscapeLayout
            } else {
                actContext.resources.configuration.orientation != Configuration.ORIENTATION_PORTRAIT
            }
            // In portrait the window fills the screen and anchors its content at the bottom over a
            // transparent background.
            if (!isLandscape) {
                if (window != null) {
                    window.setBackgroundDrawableResource(android.R.color.transparent)
                    window.setGravity(Gravity.BOTTOM)
                    window.setLayout(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                }
            } else {
                val screenWidth = if (host != null) {
                    (host.widthInfo().value as Number).toInt()
                } else {
                    actContext.resources.displayMetrics.widthPixels
                }
                val density = actContext.resources.displayMetrics.density
                val maxDp = 480f
                // Converts pixels to dp, rounding to the nearest value, caps the result at 480 and
                // converts back to pixels. For example, 2400 px at density 2.0 gives 1200 dp,
                // which is capped to 480, so the dialog is 960 px wide.
                val widthDp = (screenWidth / density + 0.5).toInt().toFloat()
                val dialogWidthDp = if (widthDp > maxDp) maxDp else widthDp
                val dialogWidthPx = (dialogWidthDp * density + 0.5).toInt()
                if (window != null) {
                    window.setLayout(dialogWidthPx, ViewGroup.LayoutParams.MATCH_PARENT)
                    window.setBackgroundDrawableResource(android.R.color.transparent)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 다이얼로그 표시
     */
    override fun show() {
        super.show()
        // Sizing runs after super.show() so that each display applies the layout for the current
        // orientation.
        applyWindowSize()
    }
}
