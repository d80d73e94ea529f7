/*
 * Starts this scheduler's background work on one executor thread shared by all instances, so their
 * runnables run one after another. queue holds PrioritizedTask items in the order its comparator
 * gives.
 */
package app.editor;

import com.applovin.impl.Q0_2;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

public final class TaskScheduler {

    public static final ExecutorService executor = Executors.newSingleThreadExecutor();
    public static final Object lock = new Object();
    public static final AtomicInteger idCounter = new AtomicInteger();
    public volatile int taskId = -1;
    public volatile boolean running = false;
    public static volatile int currentId = -1;
    public final PriorityBlockingQueue<PrioritizedTask> queue =
            new PriorityBlockingQueue<>(10, new com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.linear.k_2(1));

    // Starts a new worker unless this scheduler already owns the latest id
    public void submit() {
        synchronized (lock) {
            // Only the most recent submitter can skip. If A gets id 5, a second submit on A
            // returns; but once B takes 6, A's next submit starts work under id 7 and wakes
            // waiters on lock.
            if (taskId != -1 && taskId == currentId) {
                return;
            }
            taskId = idCounter.incrementAndGet();
            currentId = taskId;
            lock.notifyAll();
            final int id = taskId;
            executor.execute(new Q0_2(id, 1, this));
        }
    }


}
