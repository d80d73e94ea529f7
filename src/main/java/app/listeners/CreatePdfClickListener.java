package app.listeners;

import elvibex.office.viewer.filereader.create.CreatePdfActivity;

import android.view.View;

/** CreatePdfClickListener — click handler that only reads the CreatePdfActivity companion. */
public final class CreatePdfClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View view) {
        CreatePdfActivity.Companion companion = CreatePdfActivity.companion;
    }
}
