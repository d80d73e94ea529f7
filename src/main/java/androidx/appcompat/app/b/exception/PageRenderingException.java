/*
 * Checked exception that wraps the cause of a rendering failure together with the number of the
 * page it happened on, which getPage returns.
 */
package androidx.appcompat.app.b.exception;

public class PageRenderingException extends Exception {

    private final int page;

    public PageRenderingException(int page, Throwable cause) {
        super(cause);
        this.page = page;
    }

    public int getPage() {
        return page;
    }
}
