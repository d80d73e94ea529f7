/*
 * Supplies one shared OnCanceledListener instance; onCanceled calls StringLookup.d and discards
 * the result, so a cancellation changes no state here.
 */
package app.download;

import com.google.android.gms.tasks.OnCanceledListener;

import strings.StringLookup;

/** Cancellation hook; only performs a string lookup. */
public final class CancelListener implements OnCanceledListener {
    public static final CancelListener INSTANCE = new CancelListener();

    @Override
    public void onCanceled() {
        StringLookup.d("", "");
    }
}
