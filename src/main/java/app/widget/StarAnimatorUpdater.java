/*
 * Links a StarCheckView's redraws to a ValueAnimator: every animation frame calls invalidate, so
 * Android schedules a fresh draw of the view for each frame.
 */
package app.widget;

import android.animation.ValueAnimator;

import androidx.appcompat.widget.StarCheckView;

/** Redraws the star view on every animation frame. */
public final class StarAnimatorUpdater implements ValueAnimator.AnimatorUpdateListener {
    public final StarCheckView view;

    public StarAnimatorUpdater(StarCheckView view) {
        this.view = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        this.view.invalidate();
    }
}
