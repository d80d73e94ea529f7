package common;

/** Another version's shared state, as app.tasks2.MultiTaskRunnable 3 reads it; [current] a new PDF open clears (app.pdf.ActionRunnable). */
public final class SharedState {
    public static int version;
    public static Object current;
}
