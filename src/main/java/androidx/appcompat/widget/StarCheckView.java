/*
 * Draws one star of a rating row as a ten-point path around the view's centre, filled amber when
 * checked and outlined in gray when not. setChecked stores the state, stops any running animation
 * and, if asked, starts a new one whose value onDraw reads as the star's scale. The helpers added
 * as listeners and this class's own end listener run as that animation goes, and the end listener
 * passes its end on to the a_2 set through setOnAnimationEnd. Position is only stored here for
 * callers.
 */
package androidx.appcompat.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import app.widget.StarAnimatorEndListener;
import app.widget.StarAnimatorUpdater;

/** One star of the rate dialog: drawn filled when checked, as an outline when not; checking may grow it in. */
public class StarCheckView extends View {
    /** Told when the star's check animation ends. */
    public interface a_2 {
        default void onEnd() {}
    }

    /** The running check animation (its value is the star's scale), null when there is none. */
    public ValueAnimator animator;
    private boolean checked;
    private int position;
    private a_2 onAnimationEnd;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    public StarCheckView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The outline's width is 2 dp turned into pixels; for example, a density of 3 gives 6 px.
        // It shows only in the unchecked, stroked style.
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setOnAnimationEnd(a_2 listener) {
        this.onAnimationEnd = listener;
    }

    /** Checks or unchecks the star, growing it in when [animate]. */
    public void setChecked(boolean checked, boolean animate) {
        this.checked = checked;
        // Android's cancel also calls the old animation's end listeners, so a_2.onEnd can run here
        // for the star being replaced.
        if (animator != null) animator.cancel();
        if (animate) {
            // The star starts at half size and grows to full size over 160 ms.
            ValueAnimator animator = ValueAnimator.ofFloat(0.5f, 1f).setDuration(160L);
            animator.addUpdateListener(new StarAnimatorUpdater(this));
            animator.addListener(new StarAnimatorEndListener(this));
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (onAnimationEnd != null) onAnimationEnd.onEnd();
                }
            });
            this.animator = animator;
            animator.start();
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With no animation the star is drawn at full size.
        float scale = animator != null ? (Float) animator.getAnimatedValue() : 1f;
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        // For example, a 100 by 80 view gives cx 50 and cy 40, so outer is 40 * 0.9 = 36 at scale
        // 1, and inner is 14.4.
        float outer = Math.min(cx, cy) * 0.9f * scale, inner = outer * 0.4f;
        path.reset();
        for (int i = 0; i < 10; i++) {
            // The vertices are 36 degrees apart, starting at -90 degrees so the first tip points
            // straight up. Even vertices lie on the outer radius and odd ones on the inner.
            double angle = Math.PI / 5 * i - Math.PI / 2;
            float r = i % 2 == 0 ? outer : inner;
            float x = cx + (float) (r * Math.cos(angle)), y = cy + (float) (r * Math.sin(angle));
            if (i == 0) path.moveTo(x, y); else path.lineTo(x, y);
        }
        path.close();
        paint.setStyle(checked ? Paint.Style.FILL : Paint.Style.STROKE);
        paint.setColor(checked ? Color.rgb(0xFF, 0xB3, 0x00) : Color.GRAY);
        canvas.drawPath(path, paint);
    }
}
