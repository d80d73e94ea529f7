/*
 * Runs star animation steps. A what-1 message calls animateStars with arg1 as start, arg2 as
 * rating and a Boolean obj. Other messages are ignored.
 */
package ui.rating;

import android.os.Handler;
import android.os.Message;

public final class AnimHandler extends Handler {
    public final StarRatingAnimator owner;

    public AnimHandler(StarRatingAnimator starRatingAnimator) {
        super();
        this.owner = starRatingAnimator;
    }

    @Override // android.os.Handler
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.what != 1) {
            return;
        }
        this.owner.animateStars(msg.arg1, msg.arg2, (Boolean) msg.obj);
    }
}
