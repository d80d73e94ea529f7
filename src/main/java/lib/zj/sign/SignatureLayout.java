package lib.zj.sign;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A layer of signatures: the one over the pages, which holds the signature being placed or changed
 * ({@link #getCurrentSignatureView}), or a page's own, whose signatures keep their place relative
 * to the page as its size changes. It takes no touch of its own.
 */
public class SignatureLayout extends FrameLayout {
    private SignatureImageView currentSignatureView;

    public SignatureLayout(Context context) {
        super(context);
    }

    public SignatureImageView getCurrentSignatureView() {
        return currentSignatureView;
    }

    public void setCurrentSignatureView(SignatureImageView view) {
        currentSignatureView = view;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        post(this::applySavedLocations);
    }

    /** Each signature placed where it was kept, for the layer's size now. */
    public void applySavedLocations() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof SignatureImageView && child != currentSignatureView) {
                ((SignatureImageView) child).applySavedLocation(getWidth(), getHeight());
            }
        }
    }
}
