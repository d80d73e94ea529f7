package app.ui.compat;

import android.view.animation.Animation;

import org.jetbrains.annotations.Nullable;

/**
 * Subclasses implement only onAnimationEnd. The start and repeat callbacks are final no-ops.
 */
public abstract class EmptyAnimationListener implements Animation.AnimationListener {
    @Override
    public final void onAnimationStart(@Nullable Animation animation) {

    }

    @Override
    public final void onAnimationRepeat(@Nullable Animation animation) {

    }
}
