package app.editor;

/** Where a drag in the text editor started and where it was last, in view pixels; -1 while none. */
public final class DragState {
    public float startX = -1f;
    public float startY = -1f;
    public float lastX = -1f;
    public float lastY = -1f;

    public static final class Holder {
        public static final DragState INSTANCE = new DragState();

        private Holder() {
        }
    }
}
