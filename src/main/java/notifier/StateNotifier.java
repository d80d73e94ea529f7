package notifier;

/** Another version's state holder, whose state app.callback.TaskRunnable 1 hands to its listeners. */
public class StateNotifier {
    public Object state;
}
