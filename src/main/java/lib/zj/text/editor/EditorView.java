package lib.zj.text.editor;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import app.editor.ConvertProcessDialog;
import app.editor.EditMode;
import app.editor.EditorBackspaceListener;
import app.editor.InsertTextTask;
import app.editor.TextEditorHelper;

/**
 * The text editor's input: a tiny view of a page that takes the keyboard while a block is typed in.
 * What is typed into it goes to the block at the caret (InsertTextTask) and leaves it empty again;
 * a delete on it while empty deletes before the caret (EditorBackspaceListener, through its listener).
 */
public class EditorView extends EditText implements TextWatcher {
    public final TextEditorHelper editor;
    /** True while typing goes to the block. */
    public boolean editing;
    public boolean editingEnabled = true;
    /** Whether a delete on the empty input is handed to the listener. */
    public boolean interceptDelete = true;
    public boolean emptyOnDeleteDown;
    public ConvertProcessDialog listener;

    public EditorView(Context context, TextEditorHelper editor) {
        super(context);
        this.editor = editor;
        setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        setBackground(null);
        setCursorVisible(false);
        setAlpha(0f);
        addTextChangedListener(this);
        setOnKeyListener(new EditorBackspaceListener(this));
    }

    /** A keyboard's delete on the empty input comes as a delete key, so that the listener hears it. */
    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        InputConnection connection = super.onCreateInputConnection(outAttrs);
        if (connection == null) return null;
        return new InputConnectionWrapper(connection, true) {
            @Override
            public boolean deleteSurroundingText(int beforeLength, int afterLength) {
                if (beforeLength == 1 && afterLength == 0 && length() == 0) {
                    return sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL))
                            && sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
                }
                return super.deleteSurroundingText(beforeLength, afterLength);
            }
        };
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (!editing || !editingEnabled || s.length() == 0) return;
        // text still being composed by the keyboard waits for its commit
        if (android.view.inputmethod.BaseInputConnection.getComposingSpanStart(s) >= 0) return;
        commitText();
    }

    /** The text typed so far goes to the block at the caret; the input is empty again. */
    public void commitText() {
        Editable text = getText();
        if (text == null || text.length() == 0) return;
        String typed = text.toString();
        removeTextChangedListener(this);
        setText("");
        addTextChangedListener(this);
        TextEditorHelper helper = editor;
        if (!editing || helper == null || helper.activeBlock == null
                || helper.state != EditMode.EDIT_TEXT && helper.state != EditMode.SELECT_TEXT) {
            return;
        }
        helper.enqueueTask(new InsertTextTask(helper, helper.pageIndex, helper.activeBlock, typed.codePoints().toArray()));
    }

    /** The keyboard's composing stops here; what it composed is kept. */
    public void stopEditing() {
        clearComposingText();
        commitText();
    }

    /** The keyboard starts over from the caret. */
    public void resetCursor() {
        InputMethodManager imm = getContext().getSystemService(InputMethodManager.class);
        if (imm != null) imm.restartInput(this);
    }

    public void update() {
        resetCursor();
    }

    /** Takes the focus and shows the keyboard. */
    public void showInput() {
        requestFocus();
        InputMethodManager imm = getContext().getSystemService(InputMethodManager.class);
        if (imm != null) imm.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT);
    }

    public void hideInput() {
        InputMethodManager imm = getContext().getSystemService(InputMethodManager.class);
        if (imm != null) imm.hideSoftInputFromWindow(getWindowToken(), 0);
        clearFocus();
    }
}
