package app.sheet

import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/** A bottom sheet that [finish] closes (app/listeners/ClickDispatcher 10). */
abstract class BaseSheet : BottomSheetDialogFragment() {
    fun finish() = dismissAllowingStateLoss()
}
