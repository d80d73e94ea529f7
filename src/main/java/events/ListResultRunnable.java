package events;

import app.editor.DeleteImageTask;
import app.editor.EditMode;
import app.editor.ImageBlockEntity;
import java.util.ArrayList;

/** Posted to the main thread by the PDF editor's tasks (app.editor), the kind telling which update: 9, an image was deleted: the page's images now. */
public final class ListResultRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final Object value;

    public ListResultRunnable(int kind, Object target, Object value) {
        this.kind = kind;
        this.target = target;
        this.value = value;
    }

    @Override
    public void run() {
        if (kind != 9) return;
        DeleteImageTask task = (DeleteImageTask) target;
        @SuppressWarnings("unchecked") ArrayList<ImageBlockEntity> images = (ArrayList<ImageBlockEntity>) value;
        task.editor.images = images;
        if (task.editor.state == EditMode.ADJUST_IMAGE) task.editor.changeState(EditMode.NONE);
        task.editor.pageView.invalidate();
    }
}
