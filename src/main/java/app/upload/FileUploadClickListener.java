package app.upload;

import elvibex.office.viewer.filereader.test.TestFileUploadActivity;

import android.view.View;

/**
 * Click handler whose only effect is touching TestFileUploadActivity's static field; the view is
 * ignored.
 */
public final class FileUploadClickListener implements View.OnClickListener {
    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Reading the static field makes sure TestFileUploadActivity is initialized.
        int value = TestFileUploadActivity.initMarker;
    }
}
