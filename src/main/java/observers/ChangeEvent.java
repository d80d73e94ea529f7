package observers;

/** The change app.tasks2.MultiTaskRunnable 6 hands an observer. */
public class ChangeEvent {
}
