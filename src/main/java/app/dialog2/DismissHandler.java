/*
 * Dismiss listener whose effect depends on kind. Kind 0 treats target as a RoundedBottomSheet and
 * updates a window flag on its activity. Any other kind treats target as a PdfEditActivity and
 * clears its currentDialog. A target that does not match its kind throws ClassCastException.
 */
package app.dialog2;

import elvibex.office.viewer.filereader.viewer.pdf.PdfEditActivity;

import host.ActivityHost;

import android.app.Activity;
import android.content.DialogInterface;

public final class DismissHandler implements DialogInterface.OnDismissListener {
    public final Object target;
    public final int kind;

    public DismissHandler(int kind, Object target) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        switch (kind) {
            case 0:
                RoundedBottomSheet sheet = (RoundedBottomSheet) target;
                Activity activity = sheet.activity;
                ActivityHost host = null;
                if (activity instanceof ActivityHost) host = (ActivityHost) activity;
                // The flag value passed is the inverse of secureFlagEnabled; an activity that is
                // not an ActivityHost is left untouched.
                if (host != null) host.setWindowFlag(32768, !sheet.secureFlagEnabled);
                return;
            default:
                PdfEditActivity activity1 = (PdfEditActivity) target;
                activity1.currentDialog = null;
        }
    }
}
