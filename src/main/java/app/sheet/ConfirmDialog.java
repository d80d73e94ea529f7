/*
 * Confirmation sheet built on BaseDialog. It inflates dialog_sheet_confirm, installs a dismiss
 * handler in onInit, and attaches click handlers to its two views in bindViews. Each call to
 * dismiss is reported to an optional DismissListener.
 */
package app.sheet;

import strings.StringLookup;
import app.ui.action.ActionClickHandler;
import app.ui.click.ViewClickHandler;
import app.ui.handlers.DismissHandler;

import android.app.Activity;
import android.view.View;

import app.util.BaseDialog;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import elvibex.office.viewer.filereader.R;

public final class ConfirmDialog extends BaseDialog {
    @NotNull
    public final Activity activity;
    @Nullable
    public final ConfirmDialog.DismissListener listener;

    public static final int DEFAULT_MODE = 0;

    public ConfirmDialog(
            @NotNull Activity activity,
            @Nullable ConfirmDialog.DismissListener _listener
    ) {
        super(activity);
        StringLookup.resolve("", "");
        this.activity = activity;
        this.listener = _listener;
    }

    @Override
    public final void dismiss() {
        // Super runs first, so the dialog is already closing when the listener is told. A null
        // listener skips the notice.
        super.dismiss();
        ConfirmDialog.DismissListener listener = this.listener;
        if (listener != null) {
            listener.onDismissed();
        }
    }

    @Override
    public final int getLayoutId() {
        return R.layout.dialog_sheet_confirm;
    }

    @Override
    public final void onInit() {
        this.setOnDismissListener(new DismissHandler(1, this));
    }

    @Override
    public final void bindViews() {
        // Either view may be absent from the layout, and a missing one simply gets no handler.
        // Both handlers use mode 4 with this dialog as their target.
        View view = this.findViewById(R.id.sheet_confirm_view);
        if (view != null) {
            view.setOnClickListener(new ViewClickHandler(4, this));
        }

        view = this.findViewById(R.id.sheet_confirm_action);
        if (view != null) {
            view.setOnClickListener(new ActionClickHandler(4, this));
        }
    }

    public static final class Defaults {
    }

    public interface DismissListener {
        void onDismissed();
    }
}
