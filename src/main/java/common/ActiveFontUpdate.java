package common;

import app.editor.TextEditorHelper;
import lib.pdfeditor.ZjPDFCore;

/** Posted to the main thread by the PDF editor's tasks (app.editor), the kind telling which update: 13, the text at the caret changed: its font is shown. */
public final class ActiveFontUpdate implements Runnable {
    public final int kind;
    public final Object target;
    public final Object value;

    public ActiveFontUpdate(int kind, Object target, Object value) {
        this.kind = kind;
        this.target = target;
        this.value = value;
    }

    @Override
    public void run() {
        if (kind != 13) return;
        TextEditorHelper helper = (TextEditorHelper) target;
        helper.activeFont = (ZjPDFCore.FontInfo) value;
        helper.showActiveFont(null);
        helper.pageView.invalidate();
    }
}
