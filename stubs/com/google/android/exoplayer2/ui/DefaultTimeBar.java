package com.google.android.exoplayer2.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;

/**
 * Stand-in for ExoPlayer's time bar under its renamed fields, as app/dispatch/SwitchTask's last branch sets them
 * ({@code a} the seek bounds, {@code E} the scrubber's scaling animation, {@code G} no scrubber padding, {@code F} the
 * scrubber's scale). Nothing here plays media.
 */
public class DefaultTimeBar extends View {
    public final Rect a = new Rect();
    public final ValueAnimator E = ValueAnimator.ofFloat(0f, 1f);
    public boolean G;
    public float F = 1f;

    public DefaultTimeBar(Context context) {
        super(context);
    }
}
