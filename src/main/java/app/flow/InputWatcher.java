/*
 * Reacts only after text changes; the before and on-change hooks do nothing. Kind 0 updates an
 * input on a DecorViewCallback, and any other kind updates a folder-name dialog.
 */
package app.flow;

import kotlin.text.StringsKt;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import app.dialog2.FolderNameDialog;

public final class InputWatcher implements TextWatcher {
    public final int kind;
    public final Object target;

    public InputWatcher(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    private final void beforeFirstInput(int start, int count, int after, CharSequence text) {}

    private final void onFirstInput(int start, int count, int after, CharSequence text) {}

    private final void beforeSecondInput(int start, int count, int after, CharSequence text) {}

    private final void onSecondInput(int start, int count, int after, CharSequence text) {}

    @Override
    public final void afterTextChanged(Editable editable) {
        switch (this.kind) {
            // A null editable is ignored. Emptiness is judged after trimming, so "  " hides the
            // clear button and, if a client exists, calls its a routine, while " x " shows the
            // button. The error is hidden on every non-null change.
            case 0:
                if (editable != null) {
                    DecorViewCallback callback = (DecorViewCallback) this.target;
                    View clearButton = callback.clearButton;
                    if (clearButton != null) {
                        clearButton.setVisibility(!TextUtils.isEmpty((CharSequence) StringsKt.trim(String.valueOf(editable)).toString()) ? View.VISIBLE : View.GONE);
                    }

                    callback.showError(false);
                    if (TextUtils.isEmpty((CharSequence) StringsKt.trim(String.valueOf(editable)).toString())) {
                        com.google.android.spw.system.j_2 client = callback.getClient();
                        if (client != null) {
                            client.a();
                        }
                    }
                }

                return;
            // Emptiness here is the raw length with no trimming, and a null editable counts as
            // non-empty, so the clear button stays visible. An empty field makes the button
            // INVISIBLE, which keeps its layout space, unlike GONE in kind 0.
            default:
                FolderNameDialog sheet = (FolderNameDialog) this.target;
                View clearView = sheet.getClearButton();
                if (clearView != null) {
                    byte empty;
                    if (editable != null && editable.length() == 0) {
                        empty = 1;
                    } else {
                        empty = 0;
                    }

                    int visibility;
                    if (empty != 0) {
                        visibility = View.INVISIBLE;
                    } else {
                        visibility = View.VISIBLE;
                    }

                    clearView.setVisibility(visibility);
                }

                // The error view is hidden after every edit.
                View errorView = sheet.getErrorView();
                if (errorView != null) {
                    errorView.setVisibility(View.INVISIBLE);
                }
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence text, int start, int count, int after) {
        // This hook does nothing for every kind.
        switch (this.kind) {
            case 0: case 1: default:
                return;
        }
    }

    @Override
    public final void onTextChanged(CharSequence text, int start, int before, int count) {
        switch (this.kind) {
            default:
                return;
        }
    }
}
