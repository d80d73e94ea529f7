package app.editlog;

/** The file steps the app's jobs run off the main thread (EditLogCopier). */
public final class EditLogs {
    public static final EditLogs instance = new EditLogs();

    private EditLogs() {
    }
}
