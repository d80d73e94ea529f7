package lib.pdfeditor;

/** A page action queued until the page's text blocks are in, as app.tasks2.MultiTaskRunnable 11 runs it. */
public class PendingPageAction {
    public Owner owner;
    public Object first;
    public Object second;

    public interface Owner {
        void applyPending(Object first, Object second);
    }
}
