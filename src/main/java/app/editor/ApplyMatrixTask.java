/*
 * Background task that applies a transform matrix to one image annotation on the current page
 * through the core. On success it records the edit with the core and clears the active image. It
 * then rereads every image on the page and posts the rebuilt list, with the transformed image
 * marked selected, to the main handler. Priority 85 sets where it ranks among the other timed
 * editor tasks.
 */
package app.editor;

import android.graphics.Matrix;

import com.applovin.impl.V0_2;

import java.util.ArrayList;

import lib.pdfeditor.Annotation;

public final class ApplyMatrixTask extends TimedTask {
    public final TextEditorHelper editor;
    public final int pageIndex;
    public final Matrix matrix;
    public final Annotation target;

    public ApplyMatrixTask(TextEditorHelper editor, int pageIndex, Matrix matrix, Annotation target) {
        super();
        this.editor = editor;
        this.pageIndex = pageIndex;
        this.matrix = matrix;
        this.target = target;
    }

    @Override
    public int getPriority() {
        return 85;
    }

    @Override
    public void run() {
        TextEditorHelper e = editor;
        // Drops the task if the core is gone, the editor has moved to another page since the task
        // was queued, no matrix was given, or the page is invalid.
        if (e.core == null || pageIndex != e.pageIndex || matrix == null || !e.isValidPage(pageIndex)) return;
        float[] mv = new float[9];
        // The core receives the matrix as its nine raw values in row-major order.
        matrix.getValues(mv);
        if (e.core.handleImageByMatrix(pageIndex, target, mv)) {
            e.core.recordEditorTextOrImageAction(pageIndex, false);
            TextEditorHelper.clearActiveImage(e);
            Annotation[] infos = e.core.getPageImageInfo(pageIndex);
            ArrayList<ImageBlockEntity> list = new ArrayList<>();
            ImageBlockEntity newSel = null;
            if (infos != null) {
                for (Annotation fi : infos) {
                    if (fi == null) continue;
                    ImageBlockEntity ib = new ImageBlockEntity(fi);
                    list.add(ib);
                    // Entries are rebuilt from newly read annotations, so the target's image
                    // index, not object identity, decides which entry keeps the selection.
                    if (fi.getImgIndex() == target.getImgIndex()) {
                        ib.selected = true;
                        newSel = ib;
                    }
                }
            }
            // An empty list posts nothing, so the editor is left with the active image cleared.
            if (!list.isEmpty()) {
                e.mainHandler.post(new V0_2(3, this, list, newSel));
            }
        }
    }

}
