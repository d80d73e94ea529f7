package com.google.android.exoplayer2.ui;

/**
 * Stand-in for ExoPlayer's player controls under a renamed member ({@code j()}, app/callback/DelayedRunnable's last
 * branch, whose job can't be read from the call). Nothing here plays media.
 */
public class PlayerControlView {
    public void j() {}
}
