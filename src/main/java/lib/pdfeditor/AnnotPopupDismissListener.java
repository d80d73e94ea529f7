package lib.pdfeditor;

import android.widget.PopupWindow;

/** The selected annotation's popup was closed: the page no longer holds it. */
public final class AnnotPopupDismissListener implements PopupWindow.OnDismissListener {
    private final PageOverlayView overlay;

    public AnnotPopupDismissListener(PageOverlayView overlay) {
        this.overlay = overlay;
    }

    @Override
    public void onDismiss() {
        overlay.page.annotInfoPopup = null;
    }
}
