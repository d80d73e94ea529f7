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
    public final void b(View bottomSheet) {
    }

    @Override
    public final void c(int newState, View bottomSheet) {

        // Once dragging starts the sheet is expanded fully
        if (BottomSheetBehavior.STATE_DRAGGING == newState) {
            this.sheet.j().L(BottomSheetBehavior.STATE_EXPANDED);
        }
    }
}
