/*
 * Play Services completion listener that only logs that the update check finished; it neither
 * reads the task nor notifies any callback.
 */
package app.update;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public final class CompleteListener implements OnCompleteListener {
    public final UpdateManager manager;

    public CompleteListener(UpdateManager updateManager) {
        this.manager = updateManager;
    }

    @Override
    public final void onComplete(Task task) {
        UpdateManager.log("check update complete");
    }
}
