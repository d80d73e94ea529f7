/*
 * Handles key events for a dialog. On the back key it closes the host ImageOverlay and then calls
 * the overlay listener's onBackPressed, if one is set. Any other key returns false, so it is left
 * unhandled.
 */
package app.dialog2;

import android.content.DialogInterface;
import android.view.KeyEvent;

public final class BackKeyListener implements DialogInterface.OnKeyListener {
  public final ImageOverlay host;

  public BackKeyListener(ImageOverlay host) {
    this.host = host;
  }

  @Override
  public final boolean onKey(DialogInterface dialogInterface, int i2, KeyEvent keyEvent) {
    if (i2 != KeyEvent.KEYCODE_BACK) return false;
    host.close();
    ImageOverlay.Listener listener = host.listener;
    if (listener == null) return true;
    listener.onBackPressed();
    return true;
  }
}
