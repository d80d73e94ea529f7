/*
 * Watches a FileNameDialog's input and acts only after each change, updating the clear button and
 * hiding the error view.
 */
package app.dialog2;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

public final class SearchTextWatcher implements TextWatcher {
    public final FileNameDialog host;

    public SearchTextWatcher(FileNameDialog host) {
        this.host = host;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public final void afterTextChanged(Editable s) {
        View view = this.host.clearButton;
        // Empty text hides the clear button but keeps its space in the layout; a null Editable
        // counts as non-empty and shows it.
        if (view != null) view.setVisibility(s != null && s.length() == 0 ? View.INVISIBLE : View.VISIBLE);
        view = this.host.errorView;
        if (view != null) view.setVisibility(View.INVISIBLE);
    }
}
