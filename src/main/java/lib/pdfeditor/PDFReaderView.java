package lib.pdfeditor;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import annot.AnnotationController;
import annotation.AnnotationShape;
import annotation.AnnotationSource;

import java.util.ArrayList;
import java.util.HashMap;

import lib.zj.sign.SignatureImageView;

/**
 * The reader of a PDF document: a page tap on a link goes to the link's page, or opens its address.
 * In the editor its touches go to the annotate tools first, and it keeps the edits' undo steps and the
 * signatures placed on each page (shown in the page's layer while the page is in view).
 */
public class PDFReaderView extends ReaderView {
    public interface SignatureChangeListener {
        void onSignatureChanged();
    }

    private boolean linksEnabled = true;
    /** The signatures placed, by page. */
    public final HashMap<Integer, ArrayList<View>> pageSignatureViews = new HashMap<>();
    private SignatureChangeListener signatureChangeListener;

    public PDFReaderView(Context context) {
        super(context);
    }

    public SignatureChangeListener getSignatureChangeListener() {
        return signatureChangeListener;
    }

    public void setSignatureChangeListener(SignatureChangeListener listener) {
        signatureChangeListener = listener;
    }

    /** The signature signId placed on page, or null. */
    public SignatureImageView findSignatureView(int page, long signId) {
        ArrayList<View> views = pageSignatureViews.get(page);
        if (views == null) return null;
        for (View v : views) {
            if (v instanceof SignatureImageView && ((SignatureImageView) v).signId == signId) return (SignatureImageView) v;
        }
        return null;
    }

    /** Takes the signature signId off page (and off the screen); null when it is not there. */
    public SignatureImageView removeSignatureView(int page, long signId) {
        SignatureImageView view = findSignatureView(page, signId);
        if (view == null) return null;
        pageSignatureViews.get(page).remove(view);
        if (view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
        return view;
    }

    /** The signature is no longer one placed on a page (it is being changed); it stays where it is shown. */
    public void detachSignatureView(View view) {
        for (ArrayList<View> views : pageSignatureViews.values()) views.remove(view);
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
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (annotController != null && annotController.onTouch(this, event)) return true;
        return super.dispatchTouchEvent(event);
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
