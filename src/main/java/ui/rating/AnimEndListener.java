package ui.rating;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public final class AnimEndListener extends AnimatorListenerAdapter {
    public final AnimatorHolder holder;

    public AnimEndListener(AnimatorHolder animatorHolder) {
        super();
        this.holder = animatorHolder;
    }

    @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
    public final void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        this.holder.this$0.animator = null;
    }
}
