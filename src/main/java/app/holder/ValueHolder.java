package app.holder;

/** A value handed along with an editor task and back to the main thread. */
public class ValueHolder {
    public final Object value;

    public ValueHolder(Object value) {
        this.value = value;
    }
}
