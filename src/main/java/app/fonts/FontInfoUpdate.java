package app.fonts;

import app.editor.EditMode;
import app.editor.TextEditorHelper;
import lib.pdfeditor.ZjPDFCore;

/** Posted to the main thread by the PDF editor's tasks (app.editor), the kind telling which update: 8, the caret was placed in a block: its font is the active one and the block is being typed in. */
public final class FontInfoUpdate implements Runnable {
    public final int kind;
    public final Object target;
    public final Object value;

    public FontInfoUpdate(int kind, Object target, Object value) {
        this.kind = kind;
        this.target = target;
        this.value = value;
    }

    @Override
    public void run() {
        if (kind != 8) return;
        TextEditorHelper helper = (TextEditorHelper) target;
        helper.activeFont = (ZjPDFCore.FontInfo) value;
        if (helper.state != EditMode.EDIT_TEXT) TextEditorHelper.enterEditText(helper);
        helper.showActiveFont(null);
        helper.pageView.invalidate();
    }
}
