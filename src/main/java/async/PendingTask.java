package async;

/** A task waiting for its result, as app.tasks2.MultiTaskRunnable's last branch fails it once. */
public class PendingTask {
    public ResultSink sink;
}
