package app.callback;

/**
 * A merged runnable dispatcher that is not in the tree, written with the branch its caller uses: 0, posted by
 * ViewerSetupCallback once the PDF-to-Word reader is set up, with the screen and its document. Its job can't be read
 * from that line: it does nothing.
 */
public final class PageBitmap implements Runnable {
    public PageBitmap(int kind, Object target, Object arg) {
    }

    @Override public void run() {
    }
}
