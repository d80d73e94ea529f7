/*
 * Reacts to Play Core install state updates for an UpdateManager. Each state is logged, and then
 * selected install statuses are forwarded to the UpgradeManager held by the manager's
 * animationEndListener. That listener field is read again inside each branch rather than through
 * the earlier local, so it must still be non-null when each branch runs.
 */
package app.update;

import app.action.AnimationEndListener;
import lib.common.base.activity.BaseActivity;

import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;

public final class InstallStateHandler implements InstallStateUpdatedListener {
    public final UpdateManager manager;

    public InstallStateHandler(UpdateManager updateManager) {
        this.manager = updateManager;
    }

    @Override
    public final void onStateUpdate(InstallState installState) {
        UpdateManager updateManager = this.manager;
        UpdateManager.log(new StringBuilder("install  state = ").append(installState).toString());
        AnimationEndListener animationEndListener = updateManager.animationEndListener;
        // The cast and getClass call store no result. Their only effect is to throw, before the
        // status is read, if the manager is null or is not an UpgradeManager.
        if (animationEndListener != null) {
            ((UpgradeManager) animationEndListener.manager).getClass();
        }
        // installStatus() selects one action: 11 schedules a load, 5 calls onHidden, 6 calls onShown; 2 and
        // every other value do nothing. Each action is skipped while animationEndListener is null.
        int c = installState.installStatus();
        if (c != 2) {
            if (c != 11) {
                if (c != 5) {
                    if (c == 6 && updateManager.animationEndListener != null) {
                        ((UpgradeManager) updateManager.animationEndListener.manager).onShown();
                    }
                } else if (updateManager.animationEndListener != null) {
                    ((UpgradeManager) updateManager.animationEndListener.manager).onHidden();
                }
            } else if (updateManager.animationEndListener != null) {
                AnimationEndListener animationEndListener2 = updateManager.animationEndListener;
                // The activity held by the listener must be a BaseActivity, or the cast throws
                // before scheduleLoad is reached.
                BaseActivity baseActivity = (BaseActivity) animationEndListener2.activity;
                ((UpgradeManager) animationEndListener2.manager).scheduleLoad(baseActivity);
            }
        }
    }
}
