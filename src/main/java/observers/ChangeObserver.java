package observers;

/** Another version's change observer, as app.tasks2.MultiTaskRunnable 6 notifies it. */
public interface ChangeObserver {
    void onChange(ChangeEvent event);
}
