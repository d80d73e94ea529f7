// Stand-in for a media player library's internals (renamed in the first commit), written from app/click/MultiHandler's calls.
package viewanim;

import android.animation.ValueAnimator;
import android.view.View;

public final class ViewAnimations {
    /** Called on each frame of an animator that moves [view]. */
    public interface UpdateListener {
        void onAnimationUpdate(ValueAnimator animator, View view);
    }
}
