/*
 * Bottom-sheet callback bound to one ActionSheetDialog. It ignores slide progress and reacts only
 * to state changes, answering the start of a drag by asking the dialog's behavior for the expanded
 * state. All other states are left to the behavior.
 */
package app.sheet;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

public final class SheetStateListener extends BottomSheetBehavior.BottomSheetCallback {
    public final ActionSheetDialog sheet;

    public SheetStateListener(ActionSheetDialog dialog) {
        super();
        this.sheet = dialog;
    }

    @Override
    public final void onSlide(View bottomSheet, float slideOffset) {
    }

    @Override
    public final void onStateChanged(View bottomSheet, int newState) {

        // Once dragging starts the sheet is expanded fully
        if (BottomSheetBehavior.STATE_DRAGGING == newState) {
            this.sheet.getBehavior().setState(BottomSheetBehavior.STATE_EXPANDED);
        }
    }
}
