package dispatch;

import android.widget.Toast;
import app.editor.InsertImageTask;
import elvibex.office.viewer.filereader.R;

/** Posted to the main thread by the PDF editor's tasks (app.editor), the kind telling which update: 21, the image could not be put on the page. */
public final class DispatchAction implements Runnable {
    public final int kind;
    public final Object target;

    public DispatchAction(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        if (kind != 21) return;
        InsertImageTask task = (InsertImageTask) target;
        Toast.makeText(task.editor.pageView.getContext(), R.string.edit_image_failed, Toast.LENGTH_SHORT).show();
    }
}
