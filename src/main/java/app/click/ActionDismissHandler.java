/*
 * Runs the dismiss-time cleanup for one of two dialog types, chosen by the kind code given at
 * construction. Kind 0 treats the target as a ReaderGuideDialog and any other value as an
 * ActivityDialog. In both branches a flag is updated on the dialog's activity through
 * ActivityHost, but only when that activity implements the interface.
 */
package app.click;

import actions.Action;
import app.util.BaseDialog;
import lib.common.base.activity.BaseActivity;
import dialogs.activity.ActivityDialog;
import host.ActivityHost;
import strings.StringLookup;

import android.app.Activity;
import android.content.DialogInterface;

public final class ActionDismissHandler implements DialogInterface.OnDismissListener {
    public final BaseDialog target;
    /**
     * Selects the branch in onDismiss; the target must be of the matching dialog class or the cast
     * throws ClassCastException.
     */
    public final int kind;

    public ActionDismissHandler(BaseDialog  t,int kind) {
        this.target = t;
        this.kind=kind;

    }


    @Override
    public final void onDismiss(DialogInterface dialogInterface) {

        switch (kind){
            case 0:
        {
                ReaderGuideDialog guideDialog = (ReaderGuideDialog)target;
                Activity activity = guideDialog.activity;
                ActivityHost activityHost2 = activity instanceof ActivityHost ? (ActivityHost)activity : null;
                if (activityHost2 != null) {
                    activityHost2.setFlag(131072, false);
                }

                // The event is reported only when the guide dialog is not marked pending.
                if (!guideDialog.pending) {
                    guideDialog.reportEvent(StringLookup.get("", ""));
                }
        }
                break;
            default:

        {
            ActivityDialog activityDialog = (ActivityDialog)target;
            BaseActivity activity = activityDialog.activity;
             ActivityHost activityHost2 = activity instanceof ActivityHost ? (ActivityHost)activity : null;
            if (activityHost2 != null) {
                // The flag is set to true when the dialog was not handled and cleared when it was.
                activityHost2.setFlag(256, !activityDialog.handled);
            }

            // Cleared before onClose runs, so the callback already sees no current dialog.
            activityDialog.currentDialog = null;
            Action onClose = activityDialog.onClose;
            if (onClose != null) {
                onClose.invoke();
            }


        }
                break;
        }


    }
}
