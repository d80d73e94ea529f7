package app.faq;

import elvibex.office.viewer.filereader.pages.FaqActivity;

import dialog.ConfirmDialog;

public final class FaqDialogListener implements ConfirmDialog.Listener {
    public final DialogHostActivity activity;

    public FaqDialogListener(DialogHostActivity hostActivity) {
        this.activity = hostActivity;
    }

    @Override
    public final void onPositive() {
        FaqActivity.Companion.getClass();
        FaqActivity.FaqLauncher.start(this.activity, 4, false);
        this.activity.finish();
    }

    @Override
    public final void onNegative() {
        this.activity.finish();
    }
}
