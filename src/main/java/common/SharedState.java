package common;

/** Another version's shared state, as app.tasks2.MultiTaskRunnable 3 reads it. */
public final class SharedState {
    public static int version;
}
