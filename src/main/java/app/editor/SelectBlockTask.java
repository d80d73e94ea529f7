/*
 * Background task that selects a given text block in the editor for the current page. It then
 * posts an s_2 runnable with code 4 to the main handler, carrying the editor, the core's selection
 * info read right after the selection, and the done value.
 */
package app.editor;

import com.applovin.impl.mediation.s_2;

public final class SelectBlockTask extends TimedTask {
    public final TextEditorHelper editor;
    public final int pageIndex;
    public final BlockEntity block;
    public final boolean forceSelect;
    public final BlockSelection done;

    public SelectBlockTask(TextEditorHelper editor, int pageIndex, BlockEntity block, boolean forceSelect, BlockSelection done) {
        super(); 
        this.editor = editor;
        this.pageIndex = pageIndex;
        this.block = block; 
        this.forceSelect = forceSelect;
        this.done = done;
    }

    @Override
    public int getPriority() {
        return 93;
    }

    @Override
    public void run() {
        TextEditorHelper e = editor;
        // Only the core and the current page are checked here; isValidPage is not consulted.
        if (e.core == null || pageIndex != e.pageIndex) return;
        if (block == null) return;
        e.selectBlock(pageIndex, block, forceSelect);
        TextEditorHelper controller = e;
        controller.mainHandler.post(new s_2(4, controller, controller.core.editorGetSelectInfo(), done));
    }

}
