/*
 * Click handler for a list row. Mode 0 moves the single selection of a ScanModeAdapter and reports
 * the old and new index through onSelect. Any other mode records the choice in an
 * OptionListAdapter and its owning OptionSelectDialog, tells the dialog's listener, and redraws
 * the whole list.
 */
package app.sheet;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.adapter.OptionListAdapter;
import app.compress.dialog.OptionSelectDialog;

public final class SelectClickListener implements View.OnClickListener {
    public final int mode;

    public final RecyclerView.Adapter target;

    public final int position;

    public SelectClickListener(
            RecyclerView.Adapter adapter,
            int index,
            int mode
    ) {
        this.mode = mode;
        this.target = adapter;
        this.position = index;
    }

    @Override
    public final void onClick(View view) {
        int i = this.position;
        switch (mode) {
            case 0:

                ScanModeAdapter adapter = (ScanModeAdapter) this.target;
                int previousIndex = adapter.selected;
                adapter.selected = i;
                int size = adapter.items.size();
                // Only an old index within 0..size-1 is refreshed. For example, moving from 1 to 3
                // refreshes rows 1 and 3 before onSelect(1, 3).
                for (int j = 0; j < size; j++) {
                    if (j == previousIndex) {
                        adapter.notifyItemChanged(j);
                        break;
                    }
                }
                adapter.notifyItemChanged(adapter.selected);
                adapter.onSelect.invoke(previousIndex, i);
                break;
            default:
                OptionListAdapter listAdapter = (OptionListAdapter) this.target;
                listAdapter.selectedIndex = i;
                OptionSelectDialog holder = listAdapter.callback.owner;
                holder.selectedOption = i;
                OptionSelectDialog.Listener listener = holder.listener;
                if (listener != null) {
                    listener.onOptionSelected(i);
                }
                // A full refresh clears the previous highlight without having to track its index.
                listAdapter.notifyDataSetChanged();
                break;
        }
    }
}
