package executor;

import android.util.Log;

/** Another version's task executor, as app.callback.TaskRunnable 7 runs a worker's task and reports its failure. */
public class TaskExecutor {
    public void reportError(Throwable error) {
        Log.e("TaskExecutor", "task failed", error);
    }

    public static class Worker {
        public TaskExecutor owner;
    }
}
