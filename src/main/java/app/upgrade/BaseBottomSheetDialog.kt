/*
 * Shows a bottom sheet dialog that opens fully expanded and colours the navigation bar according
 * to the screen orientation. show() returns early for a finishing activity. Otherwise it shows the
 * dialog, expands the design_bottom_sheet container through BottomSheetBehavior and applies the
 * navigation bar style. Outside portrait it also calls fitDialogWidth, which applies the style
 * again and narrows the sheet. Each step catches its own exceptions and prints the stack trace, so
 * no failure reaches the caller.
 */
package app.upgrade

import elvibex.office.viewer.filereader.R

import android.app.Activity
import android.content.res.Configuration
import android.os.Build
import android.view.View
import android.widget.FrameLayout
import app.media.NavBarHider
import app.media.NavBarShower
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

abstract class BaseBottomSheetDialog(
    val activity:
    Activity
) : BottomSheetDialog(
    activity,
    R.style.ThemeOverlay_App_BottomSheetDialog
) {
    // Bọc dismiss an toàn
    override fun dismiss() {
        // Any exception from the platform dismiss is printed and swallowed, so callers never see a
        // dismiss failure.
        try {
            super.dismiss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // Áp dụng màu và trạng thái điều hướng
    fun applyNavigationBarStyle() {
        try {
            // Every non-portrait orientation, including an undefined one, gets the soft_black bar
            // with light icons; only portrait gets the white bar with dark icons.
            val notPortrait = activity.resources.configuration.orientation != Configuration.ORIENTATION_PORTRAIT

            if (notPortrait) {
                // With no window there is nothing to style, so the method returns without changing
                // anything.
                val win = window ?: return
                val decor = win.decorView
                // API 30 and above go through the WindowInsetsController helpers; older releases
                // edit the decor view's systemUiVisibility flags directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    decor.windowInsetsController?.let {
                        NavBarHider.clearLightNavigationBars(it)
                    }
                } else {
                    var flags = decor.systemUiVisibility
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        // The light-navigation flag exists only from API 26, so below that the
                        // flags are written back unchanged.
                        flags = flags and View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR.inv()
                    }
                    decor.systemUiVisibility = flags
                }
                win.navigationBarColor = activity.getColor(
                    R.color.soft_black
                )
            } else {
                val win = window ?: return
                val decor = win.decorView
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    decor.windowInsetsController?.let {
                        NavBarShower.setLightNavigationBars(it)
                    }
                } else {
                    var flags = decor.systemUiVisibility
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        // Sets the light-navigation flag so dark icons stay visible on the white
                        // bar set below.
                        flags = flags or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
                    }
                    decor.systemUiVisibility = flags
                }
                win.navigationBarColor = activity.getColor(R.color.white)
            }
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    // Giới hạn chiều rộng sheet bằng cạnh ngắn hơn của màn hình
    fun fitDialogWidth() {
        try {
            applyNavigationBarStyle()

            val sheet: FrameLayout? =
                findViewById(
                    com.google.android.material.R.id.design_bottom_sheet
                )
            // Without the sheet container or its layout params there is nothing to resize.
            val lp = sheet?.layoutParams ?: return
            val widthPx = sheet.context
                    .resources
                    .displayMetrics
                    .widthPixels
            val heightPx = sheet.context
                    .resources
                    .displayMetrics
                    .heightPixels
            // This is true whenever the width exceeds the height, so the sheet width becomes the
            // shorter side. For example, 2400×1080 gives 1080 px and 1080×2400 gives 1080 px.
            val isTablet = widthPx > heightPx

            lp.width = if (!isTablet) widthPx else heightPx
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    // Mở sheet và thiết lập kích thước/trạng thái điều hướng
    override fun show() {
        // Showing a dialog on a finishing activity's window can throw a bad-token error, so the
        // sheet is skipped entirely.
        if (activity.isFinishing) return
        try {
            super.show()

            val sheet: FrameLayout? = findViewById(
                com.google.android.material.R.id.design_bottom_sheet
            )
            if (sheet != null) {
                // Forcing STATE_EXPANDED opens the sheet at full content height instead of its
                // peek height.
                val bs =
                    BottomSheetBehavior
                            .from(sheet)
                bs.setState(
                    BottomSheetBehavior.STATE_EXPANDED
                )
            }

            // This runs after super.show(), once the dialog window and decor view are set up.
            applyNavigationBarStyle()

            if (activity.resources.configuration.orientation != Configuration.ORIENTATION_PORTRAIT) {
                fitDialogWidth()
            }
        } catch (err: Error) {
            err.printStackTrace()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }
}
