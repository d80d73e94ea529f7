/*
 * Handles dismissal for two dialog types picked by the kind code. Kind 0 casts the dialog to
 * ReSetDefaultReaderBottomDialog, clears a flag on its activity when that activity is an
 * ActivityHost, and reports an event unless the dialog is pending. Any other kind marks a
 * ProgressDialog as no longer showing.
 */
package app.click;

import app.dialog.ProgressDialog;
import host.ActivityHost;
import strings.StringLookup;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;

public final  class DialogDismissHandler implements DialogInterface.OnDismissListener {
    public final int kind;
    public final Dialog  dialog;
    public DialogDismissHandler(Dialog t,int kind) {
       this.kind=kind;
       this.dialog=t;

    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
       switch (kind){
           case 0:
               ReSetDefaultReaderBottomDialog resetDialog = (ReSetDefaultReaderBottomDialog)dialog;
               Activity activity = resetDialog.activity;
               ActivityHost activityHost2 = activity instanceof ActivityHost ? (ActivityHost)activity : null;
               if (activityHost2 != null) {
                   activityHost2.setFlag(262144, false);
               }

               if (!resetDialog.pending) {
                   resetDialog.reportEvent(StringLookup.get("", ""));
               }
               break;
           // Every kind other than 0 lands here, so the dialog passed in must then be a
           // ProgressDialog.
           default:
               ((ProgressDialog)dialog).showing = false;


               break;

       }

    }
}
