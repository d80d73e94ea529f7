// Stand-in for the office engine's document view (the engine is not in the tree), written from app/ui/handlers/ViewDelegate's overrides.
package docview;

import com.google.android.spw.java.awt.Rectangle;
import com.google.android.spw.system.h_2;
import docelement.Element;
import docmodel.Document;

/** A view of a document: its control, model, elements, bounds, highlight and edit type. */
public interface DocumentView {
    boolean isControlReady();

    Rectangle getBounds(long handler, Rectangle data);

    Element getElement(int index);

    h_2 getControl();

    Document getDocument();

    byte getEditType();

    Highlight getHighlight();
}
