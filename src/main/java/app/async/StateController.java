package app.async;

import app.pdfcheck.PdfChecker;

/** Another version's convert screen state, as its dispatchers and the app.async convert flow call it. */
public interface StateController extends PdfChecker.ConvertListener {
    void updateProgress(int progress, long durationMs);

    void onFileResult(int value, String path);

    void onCountChanged(int count);

    void setState(int state);

    void changeState(int state);
}
