package app.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import androidx.appcompat.widget.StarCheckView;

import com.google.android.material.behavior.HideViewOnScrollBehavior;

/**
 * Clears the target's animator reference when its animation ends; the kind
 * selects whether the target is a star view or a hide-on-scroll behavior.
 */
public final class AnimatorEndClearer extends AnimatorListenerAdapter {
    public final int kind;
    public final Object target;

    public AnimatorEndClearer(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (this.kind != 0) {
            ((HideViewOnScrollBehavior) this.target).l = null;
            return;
        }
        super.onAnimationEnd(animation);
        ((StarCheckView) this.target).h = null;
    }
}
