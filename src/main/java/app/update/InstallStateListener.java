/*
 * Implements the Play Core interface b_2. When the state's c() value is 5, 6 or 4, the listener
 * unregisters itself from the UpdateManager's helper; any other value is ignored.
 */
package app.update;

import appupdate.UpdateHelper;

import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.b_2;

public final class InstallStateListener implements b_2 {
    public final UpdateManager manager;

    public InstallStateListener(UpdateManager updateManager) {
        this.manager = updateManager;
    }

    @Override
    public final void a(Object obj) {
        UpdateManager updateManager = this.manager;
        InstallState installState = (InstallState) obj;
        if (installState.c() == 5 || installState.c() == 6 || installState.c() == 4) {
            // Any Throwable raised while unregistering is printed and swallowed, so the callback
            // never lets it escape.
            try {
                UpdateHelper helper = updateManager.helper;
                if (helper != null) {
                    helper.unregisterListener(this);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }
}
