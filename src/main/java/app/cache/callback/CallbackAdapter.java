/*
 * Lets one stored object answer four callback interfaces, with each method casting the target to
 * the type it needs. The Task continuation copies a finished task's outcome into a
 * TaskCompletionSource. The completion callback tells a RecycleBinActivity to reload its items.
 * The other two methods pass the call on to library code.
 */
package app.cache.callback;

import elvibex.office.viewer.filereader.pages.RecycleBinActivity;

import com.applovin.impl.m5_2;
import com.applovin.impl.sdk.nativeAd.AppLovinNativeAdImpl;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.storage.o_2;
import com.google.firebase.storage.p;
import com.google.firebase.storage.q_2;

import completion.CompletionCallback;

import mapping.Mapper;

import source.CompletionSource;

/** CallbackAdapter — forwards several callback interfaces to the wrapped target object. */
public final class CallbackAdapter implements Mapper, q_2.a_2, Continuation, CompletionCallback {
    /**
     * This is the object every callback acts on. Its runtime type must match the interface method
     * being called, or that method's cast throws ClassCastException.
     */
    public final Object target;

    public CallbackAdapter(Object obj) {
        this.target = obj;
    }

    /**
     * p.c.a runs with the target before the listener gets the second argument, so the listener is
     * notified only after that call returns.
     */
    @Override
    public final void a(Object obj, Object obj2) {
        OnSuccessListener listener = (OnSuccessListener) obj;
        o_2.a_2 snapshot = (o_2.a_2) obj2;
        o_2 o_2Var = (o_2) this.target;
        p.c.a(o_2Var);
        listener.onSuccess(snapshot);
    }

    /**
     * Passes the target and the argument to AppLovinNativeAdImpl.c and returns its result
     * unchanged.
     */
    @Override
    public final Object apply(Object obj) {
        return AppLovinNativeAdImpl.c((AppLovinNativeAdImpl) this.target, (m5_2) obj);
    }

    /**
     * The items are reloaded no matter what the completion source holds, because the argument is
     * never read.
     */
    @Override
    public final void onComplete(CompletionSource completionSource) {
        int i6 = RecycleBinActivity.classMarker;
        ((RecycleBinActivity) this.target).reloadItems();
    }

    /**
     * A successful task sets its result, and a failed task with an exception sets that exception.
     * A task that is neither, such as a cancelled one, leaves the source unset. Every path returns
     * null.
     */
    @Override
    public final Object then(Task task) {
        if (task.isSuccessful()) {
            ((TaskCompletionSource) this.target).setResult(task.getResult());
            return null;
        }
        if (task.getException() == null) {
            return null;
        }
        TaskCompletionSource taskCompletionSource = (TaskCompletionSource) this.target;
        taskCompletionSource.setException(task.getException());
        return null;
    }
}
