package app.editor;

/** Sizes the text editor's helpers share; the last helper made sets them. */
public final class EditorDimens {
    /** The gap in pixels between a caret and the handle below it. */
    public static int handleStem;

    private EditorDimens() {
    }
}
