/*
 * Repeats a callback every delayMillis on a java.util.Timer thread between start and stop: each
 * task schedules its successor and then calls the callback. The running flag turns repeated start
 * or stop calls into no-ops.
 */
package app.editor2;

import com.google.android.spw.system.n;

import java.util.Timer;
import java.util.TimerTask;

public final class RepeatingTimer {
	public final long delayMillis;

	public Timer timer;

	public n callback;

	public boolean running;

	public RepeatingTimer(long delay, n callback) {
		delayMillis = delay;
		this.callback = callback;
	}

	public final void start() {
		if (running)
			return;
		timer = new Timer();
		timer.schedule(new RescheduleTask(), delayMillis);
		running = true;
	}


	public final void stop() {
		if (!running)
			return;
		timer.cancel();
		timer.purge();
		running = false;
	}

	public final class RescheduleTask extends TimerTask {
		// The timer this task belongs to, so a stopped timer's chain does not continue on a newer one.
		private Timer owner = timer;

		@Override
        public final void run() {
			try {
				RescheduleTask next = new RescheduleTask();
				next.owner = owner;
				// Scheduling on a cancelled Timer throws IllegalStateException, which the empty
				// catch absorbs, so the chain ends after stop.
				owner.schedule(next, delayMillis);
				callback.a();
			} catch (Exception ignored) {
			}
		}
	}
}
