/*
 * Detaches a finished animator from its StarCheckView by clearing the view's animator field once
 * the adapter's default end handling has run.
 */
package app.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import androidx.appcompat.widget.StarCheckView;

/** Clears the star view's animator reference once the animation ends. */
public final class StarAnimatorEndListener extends AnimatorListenerAdapter {
    public final StarCheckView view;

    public StarAnimatorEndListener(StarCheckView view) {
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        this.view.animator = null;
    }
}
