/*
 * Either reports an int progress value to a conversion listener (kind 0) or shows it as a page
 * number on an activity (any other kind). As in SwitchRunnable, the constructor's first int is the
 * value and its second int is the kind.
 */
package app.async;

import elvibex.office.viewer.filereader.compress.DorriRaActivity;
import elvibex.office.viewer.filereader.compress.DorriRaReaderState;

import android.widget.TextView;

import app.pdfcheck.PdfChecker;

public final class TaskRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final int value;

    /**
     * Argument order: i2 becomes value and i4 becomes kind; for example, new TaskRunnable(40, 0,
     * listener) reports progress 40.
     */
    public TaskRunnable(int i2, int i4, Object obj) {
        this.kind = i4;
        this.target = obj;
        this.value = i2;
    }

    @Override
    public final void run() {
        int i2 = this.value;
        Object obj = this.target;
        switch (this.kind) {
            case 0:
                ((PdfChecker.ConvertListener) obj).onProgress(i2);
                return;

            default:
                // Read only so that the class gets initialized.
                int flag = DorriRaReaderState.stateFlag;
                DorriRaActivity dorriRaActivity = (DorriRaActivity) obj;
                TextView textView = dorriRaActivity.pageText;
                if (textView != null) {
                    // The zero-based value is shown one-based, so 0 displays "1". If the activity
                    // has no pageText view, nothing happens.
                    textView.setText(String.valueOf(i2 + 1));
                    return;
                }
                return;
        }
    }
}
