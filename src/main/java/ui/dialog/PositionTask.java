/*
 * Deferred action that applies a stored position to one of two targets chosen by type. Type 0
 * scrolls a HistoryAdapter's list, and every other type selects an entry in a PdfEditBottomView's
 * color panel. The target must match the type, or the cast throws ClassCastException.
 */
package ui.dialog;

import elvibex.office.viewer.filereader.viewer.pdf.view.PdfEditBottomView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import lib.zj.pdfeditor.panel.ColorPanelLayout;

public final class PositionTask implements Runnable {
    public final int type;
    public final Object target;
    public final int position;

    /**
     * Arguments come in the order position, type, target, not in field order.
     */
    public PositionTask(int position, int type, Object target) {
        this.type = type;
        this.target = target;
        this.position = position;
    }

    @Override
    public final void run() {
        switch(this.type) {
            case 0:
                RecyclerView recyclerView = ((HistoryAdapter)this.target).recyclerView;
                RecyclerView.LayoutManager layoutManager = null;
                if(recyclerView != null) {
                    layoutManager = recyclerView.getLayoutManager();
                }

                LinearLayoutManager manager = layoutManager instanceof LinearLayoutManager ? (LinearLayoutManager)layoutManager : null;
                if(manager != null) {
                    // Offset 0 puts the item at the top edge. Nothing happens without a
                    // RecyclerView or a LinearLayoutManager.
                    manager.scrollToPositionWithOffset(this.position, 0);
                }
                break;
            default:
                ColorPanelLayout panel = ((PdfEditBottomView)this.target).colorPanel;
                if(panel != null) {
                    panel.setSelection(this.position, false);
                }
        }
    }
}
