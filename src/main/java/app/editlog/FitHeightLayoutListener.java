/*
 * Keeps one view inside the visible window area, minus a margin at the top and bottom. Each layout
 * pass measures the view at its current width with unbounded height. A view that fits gets
 * wrap-content height and no scale or offset. One that doesn't fit takes two passes: first its
 * height is pinned to the measured value, which requests another layout, and on that pass it is
 * scaled and shifted. The Rect and int[] in StatusBarHelper are reused as buffers.
 */
package app.editlog;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import elvibex.office.viewer.filereader.R;

// Scales the view down when its measured height exceeds the visible window frame.
public final class FitHeightLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final View view;

    public FitHeightLayoutListener(View view) {
        this.view = view;
    }

    @Override // android.view.ViewTreeObserver.OnGlobalLayoutListener
    public final void onGlobalLayout() {
        View view = this.view;
        int width = view.getWidth();
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // Does nothing until the view has a nonzero width and layout params, for example before
        // the first layout.
        if (width > 0 && layoutParams != null) {
            Rect rect = StatusBarHelper.displayFrame;
            view.getWindowVisibleDisplayFrame(rect);
            // Margin kept free above and below the view.
            int dimensionPixelSize = view.getResources().getDimensionPixelSize(R.dimen.dialog_fit_margin);
            // Room left for the view; for example, a 2000 px frame with a 48 px margin gives 1904.
            int height = rect.height() - dimensionPixelSize * 2;
            if (height > 0) {
                // 1073741824 is MeasureSpec.EXACTLY and 0 is UNSPECIFIED, so the width is fixed
                // and the view reports its full natural height.
                view.measure(View.MeasureSpec.makeMeasureSpec(width, 1073741824), View.MeasureSpec.makeMeasureSpec(0, 0));
                int measuredHeight = view.getMeasuredHeight();
                if (measuredHeight > 0) {
                    if (measuredHeight <= height) {
                        // -2 is WRAP_CONTENT; params are only reset when they differ, because each
                        // setLayoutParams requests another layout pass.
                        if (layoutParams.height != -2) {
                            layoutParams.height = -2;
                            view.setLayoutParams(layoutParams);
                        }
                        // Undoes any scale and offset from an earlier oversized pass.
                        view.setScaleX(1.0f);
                        view.setScaleY(1.0f);
                        view.setTranslationY(0.0f);
                        return;
                    } else if (layoutParams.height != measuredHeight) {
                        layoutParams.height = measuredHeight;
                        view.setLayoutParams(layoutParams);
                        return;
                    } else {
                        // Pivoting at the top center keeps the top edge in place and shrinks the
                        // view toward it.
                        view.setPivotX(width / 2.0f);
                        view.setPivotY(0.0f);
                        // Shrinks to fit the available height; for example, 1904 / 2380 gives a
                        // scale of 0.8.
                        float f = (float) height / measuredHeight;
                        view.setScaleX(f);
                        view.setScaleY(f);
                        int[] location = StatusBarHelper.location;
                        view.getLocationOnScreen(location);
                        // Adds the gap between the desired top (frame top plus margin) and the
                        // current on-screen top to the existing translation.
                        view.setTranslationY(view.getTranslationY() + ((rect.top + dimensionPixelSize) - location[1]));
                        return;
                    }
                }
            }
        }
    }
}
