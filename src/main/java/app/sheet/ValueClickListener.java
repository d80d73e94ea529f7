/*
 * Click handler for a list row that carries the row's enum value. Mode 0 makes that value the
 * selected language of a LanguageAdapter and refreshes the old and new rows. Any other mode makes
 * it the selected color of a ColorAdapter, reports it with the position, and redraws all rows.
 */
package app.sheet;

import app.color.ColorAdapter;
import app.color.ColorItem;
import app.locale.AppLanguage;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public final class ValueClickListener implements View.OnClickListener {
    public final int mode;

    public final RecyclerView.Adapter target;

    public final Enum value;

    public final int position;

    public ValueClickListener(
            RecyclerView.Adapter adapter,
            Enum item,
            int pos,
            int mode
    ) {
        this.mode = mode;
        this.target = adapter;
        this.value = item;
        this.position = pos;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                LanguageAdapter adapter = (LanguageAdapter) this.target;
                AppLanguage oldLanguage = adapter.selectedLanguage;
                adapter.selectedLanguage = (AppLanguage) this.value;
                ArrayList items = adapter.items;
                int size = items.size();
                // The old row is found by identity among the items. If the old language is not
                // listed, only the tapped row is refreshed.
                for (int i = 0; i < size; i++) {
                    if (items.get(i) == oldLanguage) {
                        adapter.notifyItemChanged(i);
                        break;
                    }
                }
                adapter.notifyItemChanged(this.position);
                break;
            default:
                ColorAdapter adapter2 = (ColorAdapter) this.target;
                ColorItem selected = (ColorItem) this.value;
                // The selection is stored before the listener runs, so the listener sees the new
                // item.
                adapter2.selectedItem = selected;
                adapter2.listener.onColorSelected(selected, this.position);
                adapter2.notifyDataSetChanged();
        }
    }
}
