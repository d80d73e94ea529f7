package results;

import app.editor.EditMode;
import app.editor.ImageBlockEntity;
import app.editor.InsertImageTask;
import app.editor.TextEditorHelper;
import java.util.ArrayList;

/** Posted to the main thread by the PDF editor's tasks (app.editor), the kind telling which update: 9, an image was put on the page: the page's images, the new one (the last) selected when the task asks. */
public final class ListRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final Object value;

    public ListRunnable(int kind, Object target, Object value) {
        this.kind = kind;
        this.target = target;
        this.value = value;
    }

    @Override
    public void run() {
        if (kind != 9) return;
        InsertImageTask task = (InsertImageTask) target;
        TextEditorHelper helper = task.editor;
        @SuppressWarnings("unchecked") ArrayList<ImageBlockEntity> images = (ArrayList<ImageBlockEntity>) value;
        helper.images = images;
        if (Boolean.TRUE.equals(task.flag) && !images.isEmpty()) {
            ImageBlockEntity added = images.get(images.size() - 1);
            added.selected = true;
            helper.activateImage(added);
            helper.changeState(EditMode.ADJUST_IMAGE);
        }
        helper.pageView.invalidate();
    }
}
