/*
 * Routes a dialog button press to one of three actions chosen by the kind given at construction,
 * with target holding the object that action needs. Kind 0 closes a splash screen and ends the
 * process, kind 1 stores a debug choice in a settings store, and any other kind hands the press
 * and the dialog to ij_2.a.
 */
package app.editlog;

import elvibex.office.viewer.filereader.splash.SplashActivity;
import elvibex.office.viewer.filereader.utils.debug.DebugBusinessActivity;

import android.content.DialogInterface;
import android.os.Process;
import android.webkit.JsResult;

import com.inmobi.media.ij_2;

public final class DialogClickHandler implements DialogInterface.OnClickListener {
    /**
     * Selects the branch in onClick; target must be of the type that branch casts to, or the cast
     * throws ClassCastException.
     */
    public final int kind;
    public final Object target;

    public DialogClickHandler(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 0:
                SplashActivity activity = (SplashActivity) target;
                activity.finish();
                // finish alone leaves the process alive; killing it and then calling System.exit
                // ends the app outright, so nothing after these calls runs.
                Process.killProcess(Process.myPid());
                System.exit(0);
                return;
            case 1:
                DebugBusinessActivity debugBusinessActivity = (DebugBusinessActivity) target;
                // Maps the chosen list position to a stored code: 0 stores 0, 1 stores 6, 2 stores
                // 1 and 3 stores 99; any other position stores nothing.
                switch (which) {
                    case 0:
                        elvibex.office.viewer.filereader.utils.debug.SettingsStore.Factory.getInstance(debugBusinessActivity).setLastSelection(0);
                        break;
                    case 1:
                        elvibex.office.viewer.filereader.utils.debug.SettingsStore.Factory.getInstance(debugBusinessActivity).setLastSelection(6);
                        break;
                    case 2:
                        elvibex.office.viewer.filereader.utils.debug.SettingsStore.Factory.getInstance(debugBusinessActivity).setLastSelection(1);
                        break;
                    case 3:
                        elvibex.office.viewer.filereader.utils.debug.SettingsStore.Factory.getInstance(debugBusinessActivity).setLastSelection(99);
                        break;
                }
                return;
            default:
                ij_2.a((JsResult) target, dialog, which);
                return;
        }
    }
}
