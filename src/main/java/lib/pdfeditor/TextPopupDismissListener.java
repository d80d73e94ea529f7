package lib.pdfeditor;

import android.widget.PopupWindow;

/** The selection's popup was closed: the page no longer holds it. */
public final class TextPopupDismissListener implements PopupWindow.OnDismissListener {
    private final PageOverlayView overlay;

    public TextPopupDismissListener(PageOverlayView overlay) {
        this.overlay = overlay;
    }

    @Override
    public void onDismiss() {
        overlay.page.annotPopup = null;
    }
}
