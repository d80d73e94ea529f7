/*
 * Play Services failure listener that logs the failure and passes null to the stored
 * UpdateCallback. The exception is not forwarded, so the callback sees the same null as on cancel.
 */
package app.update;

import com.google.android.gms.tasks.OnFailureListener;

public final class FailureListener implements OnFailureListener {
    public final UpdateManager manager;
    public final UpdateManager.UpdateCallback listener;

    public FailureListener(UpdateManager updateManager, UpdateManager.UpdateCallback updateCallback) {
        this.manager = updateManager;
        this.listener = updateCallback;
    }

    @Override
    public final void onFailure(Exception exc) {
        UpdateManager.log("check update fail");
        this.listener.onResult(null);
    }
}
