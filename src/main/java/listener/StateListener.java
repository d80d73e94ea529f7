package listener;

/** Another version's state listener, as app.callback.TaskRunnable 1 tells each of them the new state. */
public interface StateListener {
    void onStateChanged(Object state);
}
