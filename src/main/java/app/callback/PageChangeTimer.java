/*
 * Waits the given delay and then asks the activity's page jumper to go to the stored index; ticks
 * every 150 ms do nothing.
 */
package app.callback;

import elvibex.office.viewer.filereader.viewer.wps.pdf2word.PDF2WordConvertActivity;

import android.os.CountDownTimer;

import pager.PageJumper;

/**
 * Jumps to the given page index when the countdown finishes.
 */
public final class PageChangeTimer extends CountDownTimer {
    public final PDF2WordConvertActivity activity;
    public final int index;

    public PageChangeTimer(long millisInFuture, PDF2WordConvertActivity activity, int index) {
        // The tick interval is 150 ms, but onTick is empty, so only the finish has an effect.
        super(millisInFuture, 150);
        this.activity = activity;
        this.index = index;
    }

    @Override public void onTick(long millisUntilFinished) {
    }

    @Override public void onFinish() {
        PDF2WordConvertActivity.PDF2WordConvertCompanion companion =
                PDF2WordConvertActivity.Companion;
        PDF2WordConvertActivity activity = this.activity;
        PageJumper pageJumper = activity.pageJumper;
        // If the activity has no page jumper when the countdown ends, the jump is dropped.
        if (pageJumper != null) {
            pageJumper.jumpTo(index);
        }
    }
}
