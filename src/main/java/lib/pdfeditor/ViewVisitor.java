package lib.pdfeditor;

import android.view.View;

/** Another version's visit of each page view of the reader (app/click/MultiHandler); the built reader has no such walk. */
public interface ViewVisitor {
    void visit(View view);
}
