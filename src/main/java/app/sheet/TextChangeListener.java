/*
 * Text watcher whose only real work is in afterTextChanged, chosen by mode. Mode 0 keeps an
 * ActionSheetDialog's search input starting with a fixed leading text and remembers what follows
 * it. It then scrolls the dialog's container and refreshes the dialog's submit state. Any other
 * mode hides a PasswordDialog's input layout whenever the text changes.
 */
package app.sheet;

import kotlin.text.StringsKt;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import dialogs.input.PasswordDialog;

public final class TextChangeListener implements TextWatcher {
    public final int mode;

    public final Object target;

    public TextChangeListener(int i, Object object) {
        this.mode = i;
        this.target = object;
    }

    private final void ignoreChangeOne(int i, int i2, int i3, CharSequence charSequence) {
    }

    private final void ignoreChangeTwo(int i, int i2, int i3, CharSequence charSequence) {
    }

    private final void ignoreChangeThree(int i, int i2, int i3, CharSequence charSequence) {
    }

    private final void ignoreChangeFour(int i, int i2, int i3, CharSequence charSequence) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        int mode = this.mode;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
        int mode = this.mode;
    }

    @Override
    public final void afterTextChanged(Editable s) {
        switch (this.mode) {
            case 0:

                ActionSheetDialog dialog = (ActionSheetDialog) this.target;
                if (null != s) {
                    // The prefix check is case-sensitive. Example: with leading text "To: " and
                    // stored rest "ab", deleting the colon gives "To ab", which fails the check.
                    // The text then becomes "To: ab" with the cursor at 6.
                    if (!StringsKt.startsWith(s, dialog.initialText, false)) {
                        // The fixed leading text was edited: put it back with the last typed rest
                        String str = dialog.initialText + dialog.placeholder;
                        TextView inpu = dialog.searchInput;
                        if (inpu != null) {
                            // setText runs this watcher again. That pass starts with the leading
                            // text, so it only stores the same rest.
                            inpu.setText(str);
                        }
                        EditText editT = dialog.searchInput;
                        if (editT != null) {
                            editT.setSelection(str.length());
                        }
                    } else {
                        int len = dialog.initialText.length();
                        try {
                            // Example: "To: abc" stores "abc". On any error the stored rest is
                            // cleared instead.
                            dialog.placeholder = s.subSequence(len, s.length()).toString();
                        } catch (Throwable th) {
                            th.printStackTrace();
                            dialog.placeholder = "";
                        }
                    }
                }
                // This scroll and the submit-state refresh run even when the text is null.
                ScrollView scrollV = dialog.scrollContainer;
                if (scrollV != null) {
                    scrollV.fullScroll(130);
                }
                dialog.updateSubmitState();
                return;
            default:
                View inpLay = ((PasswordDialog) this.target).inputLayout;
                if (inpLay != null) {
                    // INVISIBLE keeps the layout's space, so the dialog does not resize.
                    inpLay.setVisibility(View.INVISIBLE);
                }
                return;
        }
    }
}
