/*
 * Play Services cancel listener that logs the cancellation and passes null to the stored
 * UpdateCallback. A cancelled check therefore reaches the callback exactly as a failed one does.
 */
package app.update;

import com.google.android.gms.tasks.OnCanceledListener;

public final class CancelListener implements OnCanceledListener {
    public final UpdateManager manager;
    public final UpdateManager.UpdateCallback listener;

    public CancelListener(UpdateManager updateManager, UpdateManager.UpdateCallback updateCallback) {
        this.manager = updateManager;
        this.listener = updateCallback;
    }

    @Override
    public final void onCanceled() {
        UpdateManager.log("check update cancel");
        this.listener.onResult(null);
    }
}
