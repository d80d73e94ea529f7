/*
 * Returns a finished animation's child animators to a shared pool. When the watched animation
 * ends, the listener clears each child's target and offers the array to the queue it was given,
 * then strips every listener from the source animator. If the queue is full, the array is dropped
 * and only the queue size is logged.
 */
package app.editlog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.util.Log;

import java.util.concurrent.LinkedBlockingQueue;

public final class AnimatorRecycleListener extends AnimatorListenerAdapter {
    public final ListAnimPool pool;
    public final Animator[] animators;
    public final LinkedBlockingQueue queue;
    public final Animator sourceAnimator;

    public AnimatorRecycleListener(ListAnimPool listAnimPool, Animator[] animatorArr, LinkedBlockingQueue linkedBlockingQueue, Animator animator) {
        this.pool = listAnimPool;
        this.animators = animatorArr;
        this.queue = linkedBlockingQueue;
        this.sourceAnimator = animator;
    }

    @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
    public final void onAnimationEnd(Animator animator) {
        // Dereferences the pool so that a null pool fails here with NullPointerException; the
        // result itself is unused.
        this.pool.getClass();
        Animator[] animatorArr = this.animators;
        if (animatorArr.length > 0) {
            for (Animator child : animatorArr) {
                // Clearing targets stops queued animators from holding references to their old
                // targets while they wait for reuse.
                child.setTarget(null);
            }
            // offer never blocks: it returns false when the queue is at capacity.
            if (!this.queue.offer(animatorArr)) {
                Log.i("ListAnimPool", "recycle fail size " + this.queue.size());
            }
        }
        // This removes the listener itself as well, so recycling happens once per attachment.
        this.sourceAnimator.removeAllListeners();
    }
}
