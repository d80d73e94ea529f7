/*
 * Declares three no-argument callbacks: cancel, close and completion.
 */
package app.faq;

public interface DialogListener {
    void cancel();

    void close();

    void onComplete();
}
