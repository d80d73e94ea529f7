/*
 * Opens the file options dialog for a search result row when it is clicked. It first stores the
 * row position in the adapter's selectedIndex. It then builds a FileOptionsDialog on the host
 * activity with a FileSearchFileActionListener, prepares and shows it, and records two FileKeys
 * events, the second tied to the file.
 */
package app.adapter;

import app.cache.model.FileModel;
import elvibex.office.viewer.filereader.pages.FileSearchActivity;
import elvibex.office.viewer.filereader.pages.FileSearchFileActionListener;
import app.editlog.FileKeys;
import app.dialog2.FileOptionsDialog;
import app.dialog.PopupDialog;

import android.view.View;

public final class SearchPwdClickListener implements View.OnClickListener {
    public final FileModel file;
    public final int position;
    public final RowWrapper adapter;

    public SearchPwdClickListener(RowWrapper fileSearchAdapter, int position, FileModel fileModel) {
        this.adapter = fileSearchAdapter;
        this.position = position;
        this.file = fileModel;
    }

    @Override
    public final void onClick(View view) {
        // Set before the dialog is shown, so the adapter already holds this row's position when
        // the dialog appears.
        this.adapter.selectedIndex = this.position;
        FileModel fileModel = this.file;
        FileSearchActivity activity = this.adapter.host;
        // Throws NullPointerException if the adapter has no host activity, before the dialog is
        // built.
        activity.getClass();
        FileSearchFileActionListener listener = new FileSearchFileActionListener(activity,
                activity);
        PopupDialog dialog = new FileOptionsDialog(activity, 4, fileModel, listener);
        // prepare is called on the dialog before show.
        dialog.prepare();
        dialog.show();
        FileKeys.record(13, 40);
        FileKeys.recordFile(13, 3, fileModel);
    }
}
