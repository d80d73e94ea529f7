package events;

import java.util.function.Consumer;

/** Another version's text event waiting for its receiver, as app.tasks2.MultiTaskRunnable 3 hands it the text. */
public class PendingTextEvent {
    public Callback callback;

    public static class Callback {
        public Owner owner;
    }

    public static class Owner {
        public Consumer<String> receiver;
    }
}
