/*
 * On dismissal, clears the adapter's dialog reference and then passes the adapter's current result
 * to its dismiss callback, if one is set.
 */
package app.click;

import app.tasks.ConfigLambda;

import android.content.DialogInterface;

public final class ResetOnDismiss implements DialogInterface.OnDismissListener {
    public final PdfPagePreviewAdapter owner;

    public ResetOnDismiss(PdfPagePreviewAdapter owner) {
        this.owner=owner;
    }

    @Override
    public final void onDismiss(DialogInterface dialog){
        // Cleared first, so the callback already sees no open dialog.
        owner.dialog=null;
        ConfigLambda lambda = owner.dismissCallback;

            if(lambda != null){
                lambda.invoke(owner.result);
        }

    }
}
