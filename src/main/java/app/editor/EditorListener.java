/*
 * Callback contract for an editor host, covering block selection and deselection, edit start,
 * finish, reset and cancel, page changes, undo and redo, bounds and movement, mode, flag and text
 * changes, fonts, refresh and teardown. canEdit is the only query; every other member is a void
 * notification. Block events carry the BlockSelection and, for selection and fonts, the core's
 * SelectInfo or FontInfo.
 */
package app.editor;

import android.graphics.RectF;

import lib.pdfeditor.ZjPDFCore;

public interface EditorListener {

    boolean canEdit();

    void onBlockSelected(BlockSelection selection, ZjPDFCore.SelectInfo info);

    void onEditStarted();

    void onEditFinished();

    void onPageChanged(int page);

    void onUndo();

    void onRedo();

    void onBoundsChanged(RectF bounds);

    void onDeleteSelected();

    void onEditReset();

    void onBlockDeselected(BlockSelection selection);

    void onDestroy();

    void onBlockMoved(int index, RectF bounds);

    void onRefresh();

    void onPageSelected(int page);

    void onPathChosen(String path);

    void onCancelEdit();

    void onModeToggled(boolean enabled);

    void onFlagChanged(boolean flag);

    void onTextChanged(String text);

    void onModeChanged(EditMode mode);

    void onInvalidate();

    void onFontApplied(BlockSelection selection, ZjPDFCore.FontInfo fontInfo);

    void onClose();
}
