/*
 * Holds a bounded queue of animator arrays for reuse. SingletonHolder creates the shared instance
 * the first time it is accessed.
 */
package app.editlog;

import android.animation.Animator;

import java.util.concurrent.LinkedBlockingQueue;

public final class ListAnimPool {
    public final PoolLock lock;
    public final LinkedBlockingQueue<Animator[]> queue;

    public static final class PoolLock {
    }

    public static final class SingletonHolder {
        public static final ListAnimPool INSTANCE = new ListAnimPool();
    }

    public ListAnimPool() {
        this.lock = new PoolLock();
        // Capacity 30: once 30 arrays are queued, offer returns false until one is taken.
        this.queue = new LinkedBlockingQueue<>(30);
    }
}
