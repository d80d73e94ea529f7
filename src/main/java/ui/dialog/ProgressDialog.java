/*
 * Non-cancelable, full-width progress dialog that shows a current value against maxProgress.
 * onCreate binds the views and fixes the bar maximum and total text. Later setProgressValue calls
 * update the bar and the done text. updateProgress refuses to show the final value until the
 * dialog has been visible for a second and records that the work finished, leaving the last step
 * to the dismiss coroutine.
 */
package ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import elvibex.office.viewer.filereader.R;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import strings.StringLookup;

public final class ProgressDialog extends Dialog {
    @NotNull
    public final Context context;
    @Nullable
    public ProgressBar progressBar;
    @Nullable
    public AppCompatTextView percentText;
    @Nullable
    public AppCompatTextView countText;
    /**
     * Set at construction and reset after each successful show. updateProgress measures the
     * one-second minimum from it.
     */
    public long startTime;
    /**
     * Read in onCreate for the bar maximum and the total text, so it must be set before the first
     * show to appear there.
     */
    public int maxProgress;
    /**
     * Set when updateProgress reaches maxProgress. The dismiss coroutine reads it to decide
     * whether to show the full value.
     */
    public boolean finished;

    public ProgressDialog(@NotNull Context context) {
        super(context, R.style.ProgressDialogStyle);
        StringLookup.decode("", "");
        this.context = context;
        this.startTime = System.currentTimeMillis();
        this.maxProgress = 100;
    }

    @Override  // android.app.Dialog
    public final void dismiss() {
        // Exceptions from super.dismiss are printed and swallowed, so callers can dismiss without
        // guarding.
        try {
            super.dismiss();
        }
        catch(Exception e) {
            e.printStackTrace();
        }

    }

    @Override  // android.app.Dialog
    public final void onBackPressed() {
        // Back is forwarded to the host activity instead of super, so the dialog does not close
        // itself on back. With a non-activity context the press is ignored.
        Activity activity = this.context instanceof Activity ? (Activity)this.context : null;
        if(activity != null) {
            activity.onBackPressed();
        }

    }

    @Override  // android.app.Dialog
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_progress);
        this.setCancelable(false);
        this.setCanceledOnTouchOutside(false);
        Window window = this.getWindow();
        if(window != null) {
            window.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams params = window.getAttributes();
            // -1 is MATCH_PARENT for width and -2 is WRAP_CONTENT for height.
            params.width = -1;
            params.height = -2;
            window.setAttributes(params);
        }

        this.percentText = (AppCompatTextView)this.findViewById(R.id.tv_progress_done);
        this.countText = (AppCompatTextView)this.findViewById(R.id.tv_progress_total);
        this.progressBar = (ProgressBar)this.findViewById(R.id.pb_progress);
        if(this.progressBar != null) {
            this.progressBar.setMax(this.maxProgress);
        }

        TextView countView = this.countText;
        if(countView != null) {
            countView.setText(String.valueOf(this.maxProgress));
        }

    }

    public final void setProgressValue(int progress) {
        // The views are bound in onCreate, so before then this call changes nothing.
        TextView percentView = this.percentText;
        if(percentView != null) {
            percentView.setText(String.valueOf(progress));
        }

        ProgressBar bar = this.progressBar;
        if(bar != null) {
            bar.setProgress(progress);
        }

    }

    @Override  // android.app.Dialog
    public final void show() {
        try {
            super.show();
            // startTime only moves when super.show does not throw.
            this.startTime = System.currentTimeMillis();
        }
        catch(Exception e) {
            e.printStackTrace();
        }

    }

    public final void updateProgress(int progress) {
        int process = progress;
        if(progress == this.maxProgress) {
            this.finished = true;
            // hold back the final value until the dialog has been visible for a second
            if(System.currentTimeMillis() - this.startTime < 1000L) {
                // Example: with maxProgress 100, reaching 100 at 400 ms after show displays 99,
                // while the same call at 1200 ms displays 100.
                process = this.maxProgress - 1;
            }
        }

        this.setProgressValue(process);
    }
}
