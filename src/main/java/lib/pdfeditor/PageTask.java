package lib.pdfeditor;

/** Another version's job on the reader's pages; the last branch of app/flow/ActionClickListener stops it. Nothing here starts one. */
public class PageTask {
    public volatile boolean stopped;

    public void stop() {
        stopped = true;
    }
}
