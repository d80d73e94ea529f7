/*
 * Base task that stamps its creation time from the monotonic elapsedRealtimeNanos clock and
 * returns it as its timestamp.
 */
package app.editor;

import android.os.SystemClock;

public abstract class TimedTask implements PrioritizedTask {

    public final long createdAtNanos = SystemClock.elapsedRealtimeNanos();

    @Override
    public final long getTimestamp() {
        return createdAtNanos;
    }
}
