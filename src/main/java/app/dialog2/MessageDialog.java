/*
 * Centered, full-width dialog in the AlertDialogCustom style that shows a title, a message and an
 * OK button. titleText and messageText are read when onCreate runs, so they must be set before the
 * dialog is first shown. show and dismiss catch any exception, print its stack trace and return
 * normally, so callers never see those failures.
 */
package app.dialog2;

import elvibex.office.viewer.filereader.R;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.widget.AppCompatTextView;

import callback.DialogCallback;

import app.ui.handlers.ActionDispatcher;

import click.ClickUtils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class MessageDialog extends Dialog {

  @NotNull
  public String titleText;

  @NotNull
  public String messageText;

  @Nullable
  public DialogCallback listener;

  /** Which message, as app/dispatch/DispatchRunnable 1 sets it (2: a PDF that did not load); its text is [messageText]. */
  public int mode;

  public final boolean cancelable;
  public final boolean canceledOnTouchOutside;

  @Nullable
  public AppCompatTextView titleView;
  @Nullable
  public AppCompatTextView messageView;

  /**
   * Both cancel flags are final and set to true here, so the back key and outside touches always
   * cancel the dialog.
   */
  public MessageDialog(@NotNull Context context) {
    super(context, R.style.AlertDialogCustom);
    this.cancelable = true;
    this.canceledOnTouchOutside = true;
    this.titleText = "";
    this.messageText = "";
  }

  @Override
  public final void dismiss() {
    try {
        super.dismiss();
    } catch (Exception e) {
        e.printStackTrace();
    }
  }

  @Override
  public final void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.message_dialog);
    setCancelable(cancelable);
    setCanceledOnTouchOutside(canceledOnTouchOutside);
    Window window = this.getWindow();
    if (window != null) {
      window.setGravity(Gravity.CENTER);

      WindowManager.LayoutParams layoutParams = window.getAttributes();
      // -1 and -2 are the platform's match-parent and wrap-content values: the dialog spans the
      // window's width and takes its content's height.
      layoutParams.width = -1;
      layoutParams.height = -2;

      window.setAttributes(layoutParams);
    }

    titleView = this.findViewById(R.id.txtTitle);
    // Empty text is skipped, so the layout's own text stays in place.
    if (titleText.length() > 0 && titleView != null) {
      titleView.setText(titleText);
    }

    messageView = this.findViewById(R.id.txtMessage);
    if (messageText.length() > 0 && messageView != null) {
      messageView.setText(messageText);
    }

    View okBtn = findViewById(R.id.btnOk);

    ClickUtils.setClickListener(new ActionDispatcher(11, this), okBtn);
  }

  @Override
  public final void show() {
    try {
      super.show();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

}
