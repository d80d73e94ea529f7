package app.ui.handlers;

import app.editor.LoadBlocksTask2;
import app.editor.LoadImagesTask;
import elvibex.office.viewer.filereader.viewer.pdf.SignEditActivity;
import lib.zj.pdfeditor.panel.ColorPanelLayout;

/** Posted to the main thread by the PDF editor's tasks (app.editor), the kind telling which update: 20, the page's blocks were read: it is drawn; 21, the page has no images; 23, the signature pen was reset (app/flow/CallbackAdapter): its colour is chosen in the pen dialog's panel. */
public final class SelectionHelper implements Runnable {
    public final int kind;
    public final Object target;

    public SelectionHelper(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        if (kind == 20) {
            ((LoadBlocksTask2) target).view.pageView.invalidate();
        } else if (kind == 21) {
            LoadImagesTask task = (LoadImagesTask) target;
            task.editor.images = null;
            task.editor.pageView.invalidate();
        } else if (kind == 23) {
            SignEditActivity activity = (SignEditActivity) target;
            if (activity.signaturePad != null) activity.currentColor = activity.signaturePad.penColor;
            ColorPanelLayout panel = activity.colorPanel;
            if (panel != null) panel.setSelectedColor(activity.currentColor, false);
        }
    }
}
