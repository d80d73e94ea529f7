/*
 * Background task that removes one image from the current page through the core. After a
 * successful removal it notifies the secondary page view, records the action and clears the active
 * image. It then rereads the page's images and posts either the rebuilt list or a different
 * runnable, when none remain, to the main handler.
 */
package app.editor;

import java.util.ArrayList;

import lib.pdfeditor.Annotation;
import lib.pdfeditor.PDFPageView;
import app.dispatch.DispatchRunnable;
import events.ListResultRunnable;

public final class DeleteImageTask extends TimedTask {
    public final TextEditorHelper editor;
    public final int pageIndex;
    public final ImageBlockEntity image;

    public DeleteImageTask(TextEditorHelper editor, int pageIndex, ImageBlockEntity image) {
        super();
        this.editor = editor;
        this.pageIndex = pageIndex;
        this.image = image;
    }

    @Override
    public int getPriority() {
        return 90;
    }

    @Override
    public void run() {
        TextEditorHelper e = editor;
        if (e.core == null || pageIndex != e.pageIndex || image == null || !e.isValidPage(pageIndex)) return;
        // If the core refuses the deletion, no view or editor state is touched.
        if (!e.core.delPageImageInfo(pageIndex, image.annotation)) return;
        PDFPageView pv = e.secondaryPageView;
        if (pv != null) pv.onImageDeleted();
        e.core.recordEditorTextOrImageAction(pageIndex, false);
        TextEditorHelper.clearActiveImage(e);
        ArrayList<ImageBlockEntity> list = new ArrayList<>();
        Annotation[] infos = e.core.getPageImageInfo(pageIndex);
        // Null annotations are skipped, so the posted list can be shorter than the array.
        if (infos != null && infos.length > 0) {
            for (Annotation fi : infos) {
                if (fi != null) list.add(new ImageBlockEntity(fi));
            }
            e.mainHandler.post(new ListResultRunnable(9, this, list));
        } else {
            e.mainHandler.post(new DispatchRunnable(13, this));
        }
    }

}
