package selection;

import app.editor.TextEditorHelper;
import lib.pdfeditor.ZjPDFCore;

/** Posted to the main thread by the PDF editor's tasks (app.editor), the kind telling which update: 17, text was selected: the selection's style is shown. */
public final class SelectInfoUpdate implements Runnable {
    public final int kind;
    public final Object target;
    public final Object value;

    public SelectInfoUpdate(int kind, Object target, Object value) {
        this.kind = kind;
        this.target = target;
        this.value = value;
    }

    @Override
    public void run() {
        if (kind != 17) return;
        TextEditorHelper helper = ((TextEditorHelper.ControllerRef) target).helper;
        helper.editSelectInfo = (ZjPDFCore.SelectInfo) value;
        helper.showEditSelectInfo(null);
    }
}
