package app.fonts;

/** The status of a font download that ended with the family's files in place. */
public final class DownloadedStatus {
    public static final DownloadedStatus instance = new DownloadedStatus();

    private DownloadedStatus() {
    }
}
