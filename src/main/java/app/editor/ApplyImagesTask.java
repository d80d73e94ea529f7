/*
 * Main-thread step posted by LoadImagesTask. It installs the freshly read image list on the
 * editor. If a usable selection index was carried over, it reselects that image and switches the
 * editor into image-adjust mode before redrawing.
 */
package app.editor;

import java.util.ArrayList;

import threads.MainThreadChecker;

public final class ApplyImagesTask implements Runnable {

    public final LoadImagesTask owner;
    public final ArrayList images;
    public final int selectToRestore;

    public ApplyImagesTask(LoadImagesTask task, ArrayList images, int selectToRestore) {
        this.owner = task;
        this.images = images;
        this.selectToRestore = selectToRestore;
    }

    @Override
    public void run() {
        owner.editor.images = images;
        TextEditorHelper e = owner.editor;
        MainThreadChecker.check();
        int selIdx = selectToRestore;
        // LoadImagesTask passes -1 when no reselection is wanted or the list shrank. The bounds
        // check also stops an index beyond the new list from being used.
        if (selIdx >= 0 && e.images != null && selIdx < e.images.size()) {
            ImageBlockEntity ib = e.images.get(selIdx);
            if (ib != null) {
                ib.selected = true;
                e.pendingRedraw = false;
                e.activateImage(ib);
                e.changeState(EditMode.ADJUST_IMAGE);
            }
        }
        owner.editor.pageView.invalidate();
    }

}
