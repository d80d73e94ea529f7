package app.select;

import android.content.Context;
import android.content.Intent;
import app.editor.ShareTextTask;

/** Posted to the main thread by the PDF editor's tasks (app.editor), the kind telling which update: 8, the selected text, to be shared. */
public final class SelectionTextRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final Object value;

    public SelectionTextRunnable(int kind, Object target, Object value) {
        this.kind = kind;
        this.target = target;
        this.value = value;
    }

    @Override
    public void run() {
        if (kind != 8) return;
        Context context = ((ShareTextTask) target).view.pageView.getContext();
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, (String) value);
        context.startActivity(Intent.createChooser(send, null));
    }
}
