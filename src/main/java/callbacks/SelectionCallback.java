package callbacks;

import app.holder.ValueHolder;

/** The text editor's gesture handler (kind 4) handed along with a word selection. */
public final class SelectionCallback extends ValueHolder {
    public final int kind;

    public SelectionCallback(int kind, Object value) {
        super(value);
        this.kind = kind;
    }
}
