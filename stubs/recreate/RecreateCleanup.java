package recreate;

import android.app.Application;

/** Part of the recreation stand-in ({@link RecreateWorkaround}): unregisters its callbacks once the recreation is done. */
public final class RecreateCleanup implements Runnable {
    private final Application app;
    private final RecreateWorkaround.LifecycleCallbacks callbacks;

    public RecreateCleanup(Application app, RecreateWorkaround.LifecycleCallbacks callbacks) {
        this.app = app;
        this.callbacks = callbacks;
    }

    @Override public void run() {
        app.unregisterActivityLifecycleCallbacks(callbacks);
    }
}
