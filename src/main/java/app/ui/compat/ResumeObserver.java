package app.ui.compat;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import app.flow2.ConvertFinishAction;

/**
 * One-shot observer. On the next ON_RESUME of the given lifecycle, it runs the action and then
 * unregisters itself.
 */
public final class ResumeObserver implements LifecycleObserver {

    public final ConvertFinishAction action;
    public final Lifecycle lifecycle;

    public ResumeObserver(ConvertFinishAction action, Lifecycle lifecycle) {
        this.action = action;
        this.lifecycle = lifecycle;
    }


    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public final void onResumed() {

        action.invoke();

        // The observer is removed after invoke, so an action that throws leaves it registered for
        // the next resume.
        lifecycle.removeObserver(this);

    }

}
