package player;

import android.content.Context;
import android.view.View;
import java.util.ArrayList;

/**
 * Stand-in for ExoPlayer's styled controls' layout manager under a renamed name, with the members
 * app/dispatch/SwitchTask's last branch reads when the controls go to or leave their minimal form. Nothing here plays
 * media, so nothing makes one.
 */
public class BarVisibilityState {
    public final Context context;
    public View overlayView;
    public View progressBar;
    public boolean isMinimized;
    /** 1 the bar hidden, 3 hiding, others shown. */
    public int controllerMode;
    public final ArrayList<View> controlViews = new ArrayList<>();

    public BarVisibilityState(Context context) {
        this.context = context;
    }

    /** Whether a control hides in the minimal form: each does here. */
    public static boolean shouldHide(View view) {
        return true;
    }
}
