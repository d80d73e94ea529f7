/*
 * Background task that reads every image annotation on the current page and passes the result to
 * the main handler. It posts an ApplyImagesTask with the new list and the index to reselect, or a
 * SelectionHelper when the page has no images. A DeferredActionRunnable is posted after either
 * one, so it runs after it in the handler's queue.
 */
package app.editor;

import app.ui.handlers.SelectionHelper;

import java.util.ArrayList;

import app.callback.DeferredActionRunnable;
import lib.pdfeditor.Annotation;

public final class LoadImagesTask extends TimedTask {
    public final TextEditorHelper editor;
    public final int pageIndex;
    public final boolean imageSelect; // for images

    public LoadImagesTask(TextEditorHelper editor, int pageIndex, boolean imageSelect) {
        super();
        this.editor = editor;
        this.pageIndex = pageIndex;
        this.imageSelect = imageSelect;
    }

    @Override
    public int getPriority() {
        return 99;
    }

    @Override
    public void run() {
        TextEditorHelper e = editor;
        if (e.core == null || pageIndex != e.pageIndex || !e.isValidPage(pageIndex)) {
            return;
        }
        ArrayList<ImageBlockEntity> tmp = new ArrayList<>();
        Annotation[] infos = e.core.getPageImageInfo(pageIndex);
        int oldCount = e.images == null ? 0 : e.images.size();
        // The core's selected image index is carried over only when imageSelect is set; -1 means
        // no reselection.
        int selIdx = imageSelect ? e.core.editorGetSelectImageIdx() : -1;
        if (infos != null && infos.length > 0) {
            for (Annotation fi : infos) {
                if (fi != null) {
                    ImageBlockEntity ib = new ImageBlockEntity(fi);
                    tmp.add(ib);
                }
            }
            // A shorter list means an image disappeared, so the old index may now point at a
            // different image and is dropped. Example: 3 images before and 2 now turns index 1
            // into -1.
            if (oldCount > 0 && tmp.size() < oldCount) selIdx = -1;
            e.mainHandler.post(new ApplyImagesTask(this, tmp, selIdx));
        } else {
            e.mainHandler.post(new SelectionHelper(21, this));
        }
        e.mainHandler.post(new DeferredActionRunnable(11, this));
    }

}
