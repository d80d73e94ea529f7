package lib.pdfeditor;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;

import annot.AnnotationController;
import annotation.AnnotationShape;
import annotation.AnnotationSource;

import java.util.ArrayList;

/**
 * The reader of a PDF document: a page tap on a link goes to the link's page, or opens its address.
 * In the editor its touches go to the annotate tools first, and it keeps the edits' undo steps.
 */
public class PDFReaderView extends ReaderView {
    private boolean linksEnabled = true;

    public PDFReaderView(Context context) {
        super(context);
    }

    public void setLinksEnable(boolean enabled) {
        linksEnabled = enabled;
    }

    @Override
    protected boolean onTapPage(PageView v, float x, float y) {
        if (!linksEnabled || !(v instanceof PDFPageView)) return false;
        LinkInfo link = ((PDFPageView) v).hitLink(x, y);
        if (link == null) return false;
        if (link.targetPage >= 0) {
            setDisplayedViewIndex(link.targetPage);
        } else if (link.uri != null) {
            try {
                getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link.uri)));
            } catch (RuntimeException e) {
                return false;
            }
        }
        return true;
    }

    // --- the editor's annotate tools and undo steps ---

    public AnnotationController annotController;
    private final ArrayList<AnnotationShape> undoSteps = new ArrayList<>();
    private final ArrayList<AnnotationShape> redoSteps = new ArrayList<>();

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (annotController != null && annotController.onTouch(this, event)) return true;
        return super.onTouchEvent(event);
    }

    /** A step done: it can be undone, and the steps undone before it can no longer be done again. */
    public void addShape(AnnotationShape shape) {
        undoSteps.add(shape);
        redoSteps.clear();
    }

    public boolean canUndo() {
        return !undoSteps.isEmpty();
    }

    public boolean canRedo() {
        return !redoSteps.isEmpty();
    }

    public void undo() {
        if (undoSteps.isEmpty()) return;
        AnnotationShape step = undoSteps.remove(undoSteps.size() - 1);
        if (step instanceof AnnotationSource) {
            if (((AnnotationSource) step).canRollback(annotController)) ((AnnotationSource) step).rollback(annotController);
        } else {
            step.undo(annotController);
        }
        redoSteps.add(step);
    }

    public void redo() {
        if (redoSteps.isEmpty()) return;
        AnnotationShape step = redoSteps.remove(redoSteps.size() - 1);
        if (step instanceof AnnotationSource) {
            if (((AnnotationSource) step).canCommit(annotController)) ((AnnotationSource) step).commit(annotController);
        } else {
            step.redo(annotController);
        }
        undoSteps.add(step);
    }
}
