/*
 * Custom view that draws a pill-shaped track with a filled part for a 0 to 100 progress value,
 * mirrored in right-to-left locales. Construction posts a runnable to run after 200 ms.
 * advanceProgress grows the value by a random step sized from planTime, clamps it between 5 and
 * maxProgress, notifies the listener, redraws, and posts another runnable after that step's random
 * delay. setProgress, jumpTo and finish set the value directly.
 */
package elvibex.office.viewer.filereader.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import kotlin.random.Random;

public final class FakeLoadingProgressBar extends View {

    /**
     * Ceiling for the random steps: advanceProgress clamps to it and returns early only when
     * progress is above it.
     */
    public int maxProgress = 96;
    public final Paint paint = new Paint();

    public FakeLoadingProgressBar(Context context) {
        this(context, null);
    }

    public FakeLoadingProgressBar(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public FakeLoadingProgressBar(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        long currentTimeMillis = System.currentTimeMillis();
        postDelayed(new InitialProgressRunnable(this), 200L);
    }

    @SuppressLint("DrawAllocation")
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(TRACK_COLOR);
        canvas.drawRoundRect(new RectF(0f, 0f, getWidth(), getHeight()), getHeight() / 2.0f, getHeight() / 2.0f, paint);
        paint.setColor(PROGRESS_COLOR);
        // The filled width is the progress share of the view width: 50 on a 400 px view gives 200
        // px.
        float width = getWidth() * progress / 100.0f;
        Context context = getContext();
        // Layout direction 1 is right-to-left; in that case the fill is drawn from the right edge
        // instead of the left.
        boolean isRtl = TextUtils.getLayoutDirectionFromLocale(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ?
                context.getResources().getConfiguration().getLocales().get(0) : context.getResources().getConfiguration().locale)
                ==
                1;
        canvas.drawRoundRect(isRtl
                        ? new RectF(((float) getWidth()) - width, 0f, (float) getWidth(), (float) getHeight())
                        : new RectF(0f, 0f, width, (float) getHeight()),
                getHeight() / 2.0f, getHeight() / 2.0f, paint);
    }

    public long planTime = 5000L;

    // Adds a random step scaled to the planned loading time, then schedules the next step.
    public final void advanceProgress() {
        // The clamp below holds progress at maxProgress, which does not pass this guard, so steps
        // keep being scheduled at the ceiling. Only a value above the ceiling, such as the 100 set
        // by finish, stops them.
        if (progress > maxProgress) {
            return;
        }
        int nextInt = Random.Default.nextInt(100, 1500);
        // The base is the random delay as a percent of planTime. With planTime 5000 and a delay of
        // 1000 ms the base is 20, so the step is drawn from 15 to 24, since nextInt excludes its
        // upper bound.
        int currPlanProgressPreInterval = (int) (((float) nextInt) * 1.0f / ((float) planTime) * 100);
        int curProgress = currPlanProgressPreInterval - 5;
        int randMax = currPlanProgressPreInterval + 5;
        int randMin = 0;
        // A negative lower bound is raised to 0: with a very long planTime the base is 0 and the
        // step is 0 to 4.
        if (curProgress >= 0) {
            randMin = curProgress;
        }
        if (randMax < randMin) {
            randMax = randMin + 1;
        }
        progress += Random.Default.nextInt(randMin, randMax);
        int t = progress;
        int MIN_PROGRESS = 5;
        if (t < MIN_PROGRESS) {
            progress = MIN_PROGRESS;
        } else if (t > maxProgress) {
            progress = maxProgress;
        }
        OnProgressListener onProgressListener = progressListener;
        if (onProgressListener != null) {
            onProgressListener.onProgress(progress);
        }
        invalidate();
        postDelayed(new NextProgressRunnable(this), (long) nextInt);
    }

    public final void setProgress(int progress) {
        // Sets the value without clamping, notifies the listener and redraws; it schedules no
        // step.
        this.progress = progress;
        OnProgressListener onProgressListener = progressListener;
        if (onProgressListener != null) {
            onProgressListener.onProgress(progress);
        }
        long currentTimeMillis = System.currentTimeMillis();
        invalidate();
    }

    public int progress = 0;

    /** Puts the bar at [value]; the random steps go on from there while it is under the ceiling. */
    public final void jumpTo(int value) {
        setProgress(value);
    }

    /** Fills the bar: its listener hears 100 and the random steps stop. */
    public final void finish() {
        setProgress(100);
    }

    public final int getCurrentProgress() {
        return progress;
    }

    public OnProgressListener progressListener = null;

    public final void setOnProgressListener(OnProgressListener onProgressListener) {
        this.progressListener = onProgressListener;
    }

    public final void setPlanTime(long time) {
        // Non-positive times are ignored, which keeps the divisor in the step formula above zero.
        if (time > 0) {
            this.planTime = time;
        }
    }

    public final void setStopMaxProgress(int stopmaxProgress) {
        this.maxProgress = stopmaxProgress;
    }

    public static final int TRACK_COLOR = Color.parseColor("#3389909C");
    public static final int PROGRESS_COLOR = Color.parseColor("#F44831");

    public interface OnProgressListener {
        void onProgress(int progress);
    }
}
