package app.ui;

import android.view.View;

/**
 * Forwards a click to the owner's action with the stored key and position.
 */
public final class InvokeClickListener implements View.OnClickListener {
    public final Layout2 owner;
    public final String key;
    public final int position;

    public InvokeClickListener(Layout2 owner, String key, int position) {
        this.owner = owner;
        this.key = key;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        this.owner.action.invoke(this.key, Integer.valueOf(this.position));
    }
}
