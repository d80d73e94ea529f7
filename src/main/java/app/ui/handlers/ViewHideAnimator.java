/*
 * Runs one step of a hide transition on a CameraActivity: unless ActivityUtils reports the
 * activity inactive, it hides and resets the overlay view. It then plays a combined scale and
 * translate animation on the image view, records the animation on the activity and passes the
 * animation target to an AnimationEndListener for completion.
 */
package app.ui.handlers;

import elvibex.office.viewer.filereader.scan.CameraActivity;

import app.ui.compat.ActivityUtils;

import android.view.View;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import androidx.appcompat.widget.AppCompatImageView;

public final class ViewHideAnimator implements Runnable {
    public final CameraActivity activity;
    public final float scaleX;
    public final float scaleY;
    public final float translateX;
    public final float translateY;
    public final AppCompatImageView imageView;
    public final AnimationTarget animationTarget;

    public ViewHideAnimator(CameraActivity cameraActivity, float scaleX, float scaleY, float translateX, float translateY, AppCompatImageView appCompatImageView, AnimationTarget animationTarget) {
        this.activity = cameraActivity;
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        this.translateX = translateX;
        this.translateY = translateY;
        this.imageView = appCompatImageView;
        this.animationTarget = animationTarget;
    }

    @Override // java.lang.Runnable
    public final void run() {
        CameraActivity cameraActivity = this.activity;
        if (ActivityUtils.isInactive(cameraActivity)) {
            return;
        }
        View view = cameraActivity.overlayView;
        if (view != null) {
            view.setVisibility(View.GONE);
        }
        View view2 = cameraActivity.overlayView;
        if (view2 != null) {
            view2.setTranslationY(0.0f);
        }
        // Pivot type 1 is RELATIVE_TO_SELF, so 0.5 scales about the view's center, from full size
        // to scaleX and scaleY.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, this.scaleX, 1.0f, this.scaleY, 1, 0.5f, 1, 0.5f);
        // Type 0 is ABSOLUTE, so translateX and translateY are pixel offsets reached from no
        // offset.
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0.0f, 0, this.translateX, 0, 0.0f, 0, this.translateY);
        // The true flag makes both animations share the set's interpolator, and the set's 300 ms
        // duration applies to both.
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(translateAnimation);
        animationSet.setDuration(300L);
        animationSet.setAnimationListener(new AnimationEndListener(cameraActivity, this.animationTarget));
        // Stored before starting, so the activity holds the set while it runs.
        cameraActivity.runningAnimation = animationSet;
        this.imageView.startAnimation(animationSet);
    }
}
