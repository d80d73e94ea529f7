package app.editlog;

import android.view.View;

import org.jetbrains.annotations.Nullable;

public abstract class DebouncedClickListener implements View.OnClickListener {
    public long lastClickTime;

    // Runs the action only if more than 1.5 s passed since the last handled click.
    @Override
    public final void onClick(@Nullable View view) {
        long now = System.currentTimeMillis();
        if (Math.abs(now - this.lastClickTime) > 1500) {
            ((app.editlog.ClickAction) this).action.invoke();
            this.lastClickTime = now;
        }
    }
}
