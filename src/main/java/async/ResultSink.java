package async;

/** Where a pending task's result goes, as app.tasks2.MultiTaskRunnable's last branch fails it. */
public interface ResultSink {
    void fail(Throwable error);
}
