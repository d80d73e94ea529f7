/*
 * Main-thread step that swaps in a new text block list for a page. When the current active block's
 * index differs from the given new active block's index, it moves the selection to an index next
 * to the old one in the new list before redrawing.
 */
package app.editor;

import java.util.ArrayList;

public final class RefreshBlocksTask implements Runnable {
    public final int pageIndex;
    public final ArrayList<BlockEntity> newBlocks;
    public final BlockEntity newActiveBlock;

    public RefreshBlocksTask(TextEditorHelper.ControllerRef c, int pageIndex, ArrayList<BlockEntity> newBlocks, BlockEntity newActiveBlock) {
        this.owner = c;
        this.pageIndex = pageIndex;
        this.newBlocks = newBlocks;
        this.newActiveBlock = newActiveBlock;
    }

    public final TextEditorHelper.ControllerRef owner;

    @Override
    public void run() {
        // Results for a page the editor has already left are ignored.
        if (pageIndex != owner.owner.pageIndex) return;
        owner.owner.textBlocks = newBlocks;
        BlockEntity active = owner.owner.activeBlock;
        if (active != null && active.index != newActiveBlock.index) {
            // The same index is kept when the active block lies before the new one; otherwise the
            // index drops by one. Example: active 5 and new 3 give 4, while active 2 and new 3
            // keep 2.
            int candidateIndex = active.index < newActiveBlock.index ? active.index : active.index - 1;
            BlockEntity chosen = null;
            if (candidateIndex >= 0) {
                for (BlockEntity tb : newBlocks) {
                    if (tb.index == candidateIndex) {
                        chosen = tb;
                        break;
                    }
                }
            }
            // If no block carries the candidate index, the previous active block object stays
            // active and selected.
            if (chosen != null) {
                active.selected = false;
                chosen.selected = true;
                owner.owner.activeBlock = chosen;
            }
        }
        owner.owner.pageView.invalidate();
    }

}
