package lib.pdfeditor;

/** The pages' drawing settings: while active, the pictures put over the pages are drawn by their own views. */
public final class AppSettings {
    private static final AppSettings INSTANCE = new AppSettings();
    public boolean active;

    public static AppSettings getInstance() {
        return INSTANCE;
    }

    public boolean isActive() {
        return active;
    }
}
