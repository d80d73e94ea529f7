package recreate;

/** Part of the recreation stand-in ({@link RecreateWorkaround}): tells the callbacks which activity token is being recreated. */
public final class PendingRecreate implements Runnable {
    private final RecreateWorkaround.LifecycleCallbacks callbacks;
    private final Object token;

    public PendingRecreate(RecreateWorkaround.LifecycleCallbacks callbacks, Object token) {
        this.callbacks = callbacks;
        this.token = token;
    }

    @Override public void run() {
        callbacks.token = token;
    }
}
