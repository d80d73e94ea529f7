/*
 * Clears a StarRatingAnimator's animator when the animation ends, so setRating does not call end
 * on an animator that has already finished.
 */
package ui.rating;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public final class AnimEndListener extends AnimatorListenerAdapter {
    public final StarRatingAnimator holder;

    public AnimEndListener(StarRatingAnimator animatorHolder) {
        super();
        this.holder = animatorHolder;
    }

    @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
    public final void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        this.holder.animator = null;
    }
}
