// Stand-in for the AppLovin SDK, written from this program's calls: no ad loads and nothing goes to the network.
// The program's own worker stands under this name too: kind 1 runs the PDF editor's queued tasks.
package com.applovin.impl;

import android.util.Log;

import app.editor.PrioritizedTask;
import app.editor.TaskScheduler;

import java.util.concurrent.TimeUnit;

public final class Q0_2 implements Runnable {
    public final int id;
    public final int kind;
    public final Object owner;

    public Q0_2(int id, int kind, Object owner) {
        this.id = id;
        this.kind = kind;
        this.owner = owner;
    }

    /**
     * Kind 1: runs the scheduler's tasks in their queue's order for as long as this worker holds the
     * latest id; a submit from another scheduler takes the shared thread over.
     */
    @Override
    public void run() {
        if (kind != 1) return;
        TaskScheduler scheduler = (TaskScheduler) owner;
        scheduler.running = true;
        try {
            while (TaskScheduler.currentId == id) {
                PrioritizedTask task = scheduler.queue.poll(100, TimeUnit.MILLISECONDS);
                if (task == null) continue;
                try {
                    task.run();
                } catch (RuntimeException e) {
                    Log.e("TaskScheduler", "task failed", e);
                }
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } finally {
            scheduler.running = false;
        }
    }
}
