/*
 * Handles a click on a font item by choosing a listener method from the kind stored in state.info.
 * The click is ignored when the entry is both enabled and pinned. Otherwise, kinds at ordinals 1
 * and 3 go to onSecondaryClick, ordinal 2 does nothing, and every other ordinal goes to
 * onPrimaryClick.
 */
package app.ui;

import app.fonts.DecorViewCallback;
import app.fonts.FontItem;

import android.view.View;

/**
 * Per-item click listener that dispatches on the item's kind unless the
 * entry is both enabled and pinned.
 */
public final class StateClickListener implements View.OnClickListener {
    public final AttributeReader.Entry state;
    public final DeferredCell model;
    public final FontItem item;

    public StateClickListener(AttributeReader.Entry state, DeferredCell model, FontItem item) {
        this.state = state;
        this.model = model;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        // kind is read before the guard, so a null info throws even for pinned entries.
        DecorViewCallback kind = this.state.info.kind;
        if (this.state.enabled && this.state.pinned) {
            return;
        }
        switch (kind.ordinal()) {
            case 0:
                this.model.listener.onPrimaryClick(this.item);
                break;
            case 1:
                this.model.listener.onSecondaryClick(this.item);
                break;
            case 2:
                break;
            case 3:
                this.model.listener.onSecondaryClick(this.item);
                break;
            default:
                this.model.listener.onPrimaryClick(this.item);
                break;
        }
    }
}
