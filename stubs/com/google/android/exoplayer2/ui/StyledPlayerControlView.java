package com.google.android.exoplayer2.ui;

import android.widget.PopupWindow;

/**
 * Stand-in for ExoPlayer's player controls under their renamed internals (the text tracks' "off" row, app/ui/handlers/
 * SwitchClickListener 14) and the audio tracks' "auto" row: the player ({@code h0}: its track parameters {@code p()}, set with {@code R}) and the
 * settings popup ({@code k}). Nothing here plays media.
 */
public class StyledPlayerControlView {
    public Player h0;
    public PopupWindow k;
    /** The settings list: its rows' second lines ({@code j}). */
    public SettingsAdapter f;

    public android.content.res.Resources getResources() {
        return android.content.res.Resources.getSystem();
    }

    public static class SettingsAdapter {
        public String[] j;
    }

    /** The audio tracks' "auto" row (app/ui/handlers/ActionClickListener 19): its control view. */
    public static class a_2 {
        public StyledPlayerControlView this$0;
    }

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

        /** Turns a track type back on. */
        Builder f(int trackType);

        Parameters a();
    }
}
