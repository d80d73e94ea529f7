/*
 * Reports a backspace on an already empty editor to the reader view while the editor's
 * interceptDelete is set. Every path returns false, so the key is never consumed.
 */
package app.editor;

import android.view.KeyEvent;
import android.view.View;

import lib.pdfeditor.PDFReaderView;
import lib.zj.text.editor.EditorView;

public final class EditorBackspaceListener implements View.OnKeyListener {

    public final EditorView editor;

    public EditorBackspaceListener(EditorView editor) {
        this.editor = editor;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (editor.interceptDelete && keyCode == KeyEvent.KEYCODE_DEL) {
            int action = event.getAction();
            if (action == KeyEvent.ACTION_DOWN) {
                CharSequence editable = editor.getText();
                // This is checked on key-down, before the editor handles the key, so deleting the
                // last character leaves the flag false. Only the next backspace on empty text
                // reaches onEmptyTextDeleted on key-up.
                boolean emptyContent = editable == null || (editable != null && editable.length() == 0);
                editor.emptyOnDeleteDown = emptyContent;
                return false;
            } else if (action == KeyEvent.ACTION_UP && editor.emptyOnDeleteDown) {
                ConvertProcessDialog listener = editor.listener;
                if (listener != null) {
                    ((PDFReaderView) listener).onEmptyTextDeleted();
                    return false;
                }
            }
            return false;
        } else {
            return false;
        }
    }
}
