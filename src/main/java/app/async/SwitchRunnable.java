/*
 * Runs one of three deferred actions chosen by kind, each using one target object and one int
 * value. Case 0 dispatches progress to a state controller, and case 1 passes the value to an ad
 * SDK method. The default case clears a page's text blocks when the value matches that page.
 */
package app.async;

import app.pdfcheck.PdfChecker;

import com.inmobi.media.A2_2;

import app.editor.TextEditorHelper;

public final class SwitchRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final int value;

    /**
     * The first int is stored as value and the second as kind; for example, new SwitchRunnable(3,
     * 0, c) dispatches progress 3 to c.
     */
    public SwitchRunnable(int i2, int i4, Object obj) {
        this.kind = i4;
        this.target = obj;
        this.value = i2;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                PdfChecker.ConvertListener.dispatchProgress((StateController) this.target, this.value);
                return;
            case 1:
                A2_2.a((A2_2) this.target, this.value);
                return;
            default:
                TextEditorHelper.ControllerRef controllerRef = (TextEditorHelper.ControllerRef) this.target;
                // Text blocks are cleared and the page redrawn only when value equals the helper's
                // current page index. A value for any other page does nothing.
                if (this.value == controllerRef.helper.pageIndex) {
                    controllerRef.helper.textBlocks = null;
                    controllerRef.helper.pageView.invalidate();
                    return;
                }
                return;
        }
    }
}
