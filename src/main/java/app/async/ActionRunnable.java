/*
 * Runs one deferred action chosen by kind, using two untyped objects that run() casts to each
 * case's expected types. Case 1 reports a PDF creation error to a still-active activity. Case 3
 * runs an action only if a shared flag is set, and case 5 runs a wrapped Runnable while reporting
 * its exceptions. The other cases forward their arguments to a state controller, a task owner or
 * ad SDK hooks.
 */
package app.async;

import Aa.M_2;

import K9.K_2;

import X0.J_2;

import elvibex.office.viewer.filereader.create.CreatePdfActivity;

import filedoc.open.DocumentOpener;
import app.listeners.CaseDispatchAction;
import app.prefs.Preferences;
import app.ui.compat.ActivityUtils;

import com.inmobi.ads.AdMetaInfo;
import com.inmobi.media.A2_2;

import kotlin.Pair;

import fe.h_2$a;

import java.util.concurrent.atomic.AtomicBoolean;

public final class ActionRunnable implements Runnable {
    public final int kind;
    public final Object first;
    public final Object second;

    public ActionRunnable(int i2, Object obj, Object obj2) {
        this.kind = i2;
        this.first = obj;
        this.second = obj2;
    }

    /**
     * Ignores i2 and delay and always builds a kind 1 runnable, with the error in first and the
     * activity in second to match case 1's casts.
     */
    public ActionRunnable(int i2, Throwable error, long delay, CreatePdfActivity activity) {
        this.kind = 1;
        this.first = error;
        this.second = activity;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                int intValue = ((Number) ((Pair) this.second).getSecond()).intValue();
                ((StateController) this.first).onCountChanged(intValue);
                return;
            case 1:
                Preferences preferences = DocumentOpener.preferences;
                CreatePdfActivity activity = (CreatePdfActivity) this.second;
                Throwable error = (Throwable) this.first;
                CreatePdfActivity.Companion companion = CreatePdfActivity.Companion;
                // An inactive activity gets nothing. Otherwise its pending timeout callback is
                // removed first, so the timeout cannot also run after the error has been
                // dispatched through runAction.
                if (!ActivityUtils.isInactive(activity)) {
                    activity.handler.removeCallbacks(activity.timeoutRunnable);
                    activity.runAction(new CaseDispatchAction(0, activity, error));
                }
                return;
            case 2:
                M9.m_2 task = (M9.m_2) this.first;
                // Read only so that the class gets initialized.
                int initFlag = M_2.a;
                K_2.b_2 inner = task.b;
                Exception exception = (Exception) this.second;
                inner.this$0.r.p(exception);
                return;
            case 3:
                AtomicBoolean atomicBoolean = (AtomicBoolean) this.first;
                J_2 action = (J_2) this.second;
                // The static flag is cleared whether or not the action runs. The action is invoked
                // only when the AtomicBoolean is true at this moment.
                l2.a_2.a = false;
                if (atomicBoolean.get()) {
                    action.invoke();
                    return;
                }
                return;
            case 4:
                com.applovin.impl.sdk.l_2.m((com.applovin.impl.sdk.l_2) this.first, (String) this.second);
                return;
            case 5:
                Runnable runnable = (Runnable) this.first;
                try {
                    runnable.run();
                    return;
                } catch (Exception e4) {
                    ((h_2$a) this.second).this$0.k(e4);
                    throw e4;
                }
            default:
                // Kind 6 and any other unlisted value end up here.
                A2_2.b((A2_2) this.first, (AdMetaInfo) this.second);
                return;
        }
    }
}
