/*
 * Checks rating stars one at a time with animation, each step posting a message that AnimHandler
 * runs 160 ms later. setRating jumps straight to a rating without animation and cancels pending
 * steps. The stars list and handler must be set before either method runs.
 */
package ui.rating;

import app.util.ListUtils;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.os.Message;

import androidx.appcompat.widget.StarCheckView;

import java.util.ArrayList;

public final class StarRatingAnimator {
    public ArrayList<StarCheckView> stars;
    public int rating;
    public boolean animating;
    public AnimHandler handler;
    public ObjectAnimator animator;

    public final void animateStars(int startPos, int rating, boolean score) {
        // The chain ends once startPos passes rating or the end of the list. Example: rating 2
        // from 0 checks stars 0, 1 and 2 at 0, 160 and 320 ms, and the step at 480 ms has startPos
        // 3 and finishes.
        if (rating < startPos || this.stars == null || this.stars.size() <= startPos || startPos < 0) {
            finishAnimation(score);
            return;
        }
        StarCheckView star = this.stars.get(startPos);
        if (star == null) {
            finishAnimation(score);
            return;
        }
        star.setPosition(startPos);
        star.setChecked(true, true);
        // the handler continues with the next star after the delay
        Message message = new Message();
        message.what = 1;
        message.arg1 = startPos + 1;
        message.arg2 = rating;
        message.obj = score;
        this.handler.sendMessageDelayed(message, 160L);
    }

    public final void finishAnimation(boolean callback) {
        if (this.stars == null || this.stars.size() <= 0) {
            return;
        }
        StarCheckView lastStar = (StarCheckView) ListUtils.getFromEnd(1, this.stars);
        if (lastStar != null) {
            lastStar.setOnAnimationEnd(new StarCheckView.a_2() {});
        }
    }

    public final void setRating(int rating) {
        if (this.rating != rating) {
            this.rating = rating;
            // Removing pending what-1 messages stops an animation chain that is still running.
            this.handler.removeMessages(1);
            this.animating = true;
            Animator animator = this.animator;
            if (animator != null) {
                animator.end();
            }
            for (int i = 0; i < this.stars.size(); i++) {
                // rating is a zero-based index: stars 0 through rating are checked, and a negative
                // rating unchecks them all.
                this.stars.get(i).setChecked(i <= rating, false);
            }
        }
    }
}
