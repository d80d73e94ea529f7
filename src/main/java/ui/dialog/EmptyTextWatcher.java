/*
 * Shows a ChildBox's clear view only while its text is non-empty and hides its error view on every
 * edit. The before-change and on-change callbacks do nothing.
 */
package ui.dialog;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

public final class EmptyTextWatcher implements TextWatcher {
    public final ChildBox childBox;

    public EmptyTextWatcher(ChildBox childBox) {
        this.childBox = childBox;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        View view = this.childBox.clearView;
        // 4 is INVISIBLE and 0 is VISIBLE. A null Editable counts as non-empty, so it shows the
        // clear view.
        int visibility = 4;
        if(view != null) {
            if(editable != null && editable.length() == 0) {
                // empty text keeps the view invisible
            }
            else {
                visibility = 0;
            }

            view.setVisibility(visibility);
        }

        view = this.childBox.errorView;
        if(view != null) {
            // The error view is hidden on any change, whether text was added or removed.
            view.setVisibility(4);
        }
    }

    @Override  // android.text.TextWatcher
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override  // android.text.TextWatcher
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }
}
