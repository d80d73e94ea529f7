/*
 * Handles dialog dismissal in two ways chosen by kind. Kind 0 treats the target as a
 * ReaderPromptDialog, clears a flag on its activity when that activity is an ActivityHost, and
 * reports an event unless the dialog is pending. Any other kind shows the target as a
 * FileOptionsDialog.
 */
package app.click;

import app.dialog2.FileOptionsDialog;
import app.util.BaseDialog;
import host.ActivityHost;
import strings.StringLookup;

import android.app.Activity;
import android.content.DialogInterface;

public final  class OnDismissHandler implements DialogInterface.OnDismissListener {
    public final int kind;
    public final BaseDialog  target;
    public OnDismissHandler(BaseDialog t,int kind) {
        this.kind= kind;
        this.target=t;

    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {


        switch (kind){
            case 0:
                ReaderPromptDialog dialog = (ReaderPromptDialog)target;
                Activity activity = dialog.activity;
                ActivityHost activityHost2 = activity instanceof ActivityHost ? (ActivityHost)activity : null;
                if (activityHost2 != null) {
                    activityHost2.setFlag(131072, false);
                }

                if (!dialog.pending) {
                    dialog.reportEvent(StringLookup.get("", ""));
                }
                break;

            // Any non-zero kind requires the target to be a FileOptionsDialog, which is shown when
            // the observed dialog is dismissed.
            default:
                ((FileOptionsDialog)target).show();


            break;

        }

    }
}
