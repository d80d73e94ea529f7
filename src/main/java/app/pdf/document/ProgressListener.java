/*
 * Callbacks for a long job: start, integer progress, error code and finish.
 */
package app.pdf.document;

public interface ProgressListener {
    void onStarted();
    void onProgress(int progress);
    void onError(int error);
    void onFinished();
}
