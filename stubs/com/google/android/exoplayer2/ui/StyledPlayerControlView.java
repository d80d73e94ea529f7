package com.google.android.exoplayer2.ui;

import android.widget.PopupWindow;

/**
 * Stand-in for ExoPlayer's player controls under their renamed internals (the text tracks' "off" row, app/ui/handlers/
 * SwitchClickListener 14): the player ({@code h0}: its track parameters {@code p()}, set with {@code R}) and the
 * settings popup ({@code k}). Nothing here plays media.
 */
public class StyledPlayerControlView {
    public Player h0;
    public PopupWindow k;

    /** The text tracks' adapter: its control view. */
    public static class i_2 {
        public StyledPlayerControlView this$0$;
    }

    public interface Player {
        Parameters p();

        void R(Parameters parameters);
    }

    public interface Parameters {
        Builder a();
    }

    /** The parameters' builder: {@code b(type)} clears a track type's overrides, {@code a()} builds. */
    public interface Builder {
        Builder b(int trackType);

        Builder d();

        Parameters a();
    }
}
