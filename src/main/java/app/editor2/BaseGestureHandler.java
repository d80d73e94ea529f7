/*
 * Turns raw touch events on the host's view into pinch zoom, tap tracking, scroll tracking and
 * flings. onTouch is the entry point: two-pointer events go to handlePinch, and all others pass
 * first through the GestureDetector, whose callbacks set scrolled and tapPending, then through a
 * VelocityTracker whose reading at ACTION_UP decides whether the abstract fling runs. The flags
 * scrolled, zooming, tapPending and interrupted carry state between the events of one gesture.
 * Every listener callback returns early when host or host.e() is null.
 */
package app.editor2;

import review.ReviewCallback;

import display.DisplayConfig;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;
import android.widget.Toast;

import settings.AppSettings;

public abstract class BaseGestureHandler implements View.OnTouchListener,
		GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener,
		View.OnClickListener {
	public final ReviewCallback host;
	public final GestureDetector gestureDetector;

	public final Scroller scroller;
	public final int minFlingVelocity;
	public final int maxFlingVelocity;
	public VelocityTracker velocityTracker;
	/**
	 * Set by onSingleTapUp when no scroll preceded the tap; the ACTION_UP branch then skips the
	 * velocity and end-of-scroll steps.
	 */
	public boolean tapPending = false;
	/**
	 * Pointer whose velocity is read at ACTION_UP; -1 means no gesture is being tracked.
	 */
	public int activePointerId = -1;

	/**
	 * Half the distance between the two pointers at the last applied zoom step, used as the
	 * reference for the next pinch movement.
	 */
	public float lastSpan = 0;
	/**
	 * Midpoint of the two pointers, sent with each zoom step; ACTION_UP sets both coordinates to
	 * -1.
	 */
	public int focusX;
	public int focusY;

	public Toast toast = null;
	public boolean scrolled;
	public boolean zooming;
	public boolean interrupted;
	/**
	 * Static, so it is shared by all handlers; one confirmed single tap consumes it and clears it.
	 */
	public static boolean suppressTap;


	public BaseGestureHandler(Context context, ReviewCallback host) {
		this.host = host;
		gestureDetector = new GestureDetector(context, this, null, true);
		scroller = new Scroller(context);
		ViewConfiguration configuration = ViewConfiguration.get(context);
		minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
		maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
		// A single toast is made once with empty text, and ACTION_UP cancels it.
		toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);

	}

	/**
	 * Steps the zoom by 0.1 per qualifying pinch movement and returns true for every event once
	 * the host is present, so the two-pointer stream is always consumed.
	 */
	public final boolean handlePinch(MotionEvent event) {
		if (host == null || host.e() == null)
			return false;
		// 536870917 holds the current zoom, 536870918 the smallest zoom a pinch may reach
		Object current = host.g(536870917);
		float currentScale = current instanceof Float ? (Float) current : 1.0F;
		Object set = host.g(536870918);
		float setScale = set instanceof Float ? (Float) set : 1.0F;
		// the largest zoom is kept in ten-thousandths
		float value = DisplayConfig.maxZoom * 1.0F / 10000.0F;
		// Both zooms are truncated at four decimal places, so 1.25 and 1.25004 both become 12500
		// and count as equal.
		boolean atSetScale = ((int) (10000.0F * currentScale)) == ((int) (10000.0F * setScale));

		int action = event.getActionMasked();
		boolean pinchStarted = false;
		boolean zoomflag = false;
		switch (action) {
			case MotionEvent.ACTION_POINTER_DOWN: {
				float x = event.getX(0);
				float y = event.getY(0);
				float x1 = event.getX(1);
				float y1 = event.getY(1);
				// For pointers at x 100 and 300, focusX is 100 + 200 / 2 = 200.
				focusX = (int) (Math.abs(x - x1) / 2.0F + Math.min(x, x1));
				focusY = (int) (Math.abs(y - y1) / 2.0F + Math.min(y, y1));
				lastSpan = (float) (Math.sqrt((y - y1) * (y - y1) + (x - x1) * (x - x1)) / 2.0D);
				pinchStarted = true;
				break;
			}
			case MotionEvent.ACTION_MOVE: {
				float x = event.getX(0);
				float y = event.getY(0);
				float x1 = event.getX(1);
				float y1 = event.getY(1);
				float span = (float) (Math.sqrt((y - y1) * (y - y1) + (x - x1) * (x - x1)) / 2.0D);
				// The half-span must change by more than 8 pixels; smaller jitter leaves both the
				// zoom and lastSpan unchanged.
				if (Math.abs(lastSpan - span) > 8.0F) {
					boolean zoomIn = span > lastSpan;

					// Zooming out at the smallest zoom, or zooming in within 0.001 of the largest,
					// changes nothing and leaves zoomflag false.
					boolean atSmallest = Math.abs(currentScale - setScale) < 0.01D && !zoomIn && atSetScale;
					boolean atLargest = Math.abs(currentScale - value) < 0.001D && zoomIn;
					if (!atSmallest && !atLargest) {
						float newScale = zoomIn ? (currentScale + 0.1F) : currentScale - 0.1F;
						// keep the zoom between the smallest and the largest one
						if (newScale > value) {
							newScale = value;
						} else if (newScale < setScale) {
							newScale = setScale;
						}
						// A step in from the smallest zoom is truncated to tenths so that later
						// steps land on the 0.1 grid: with a smallest zoom of 1.25, 1.35 becomes
						// 1.3, and a step out from 1.3 clamps back to 1.25.
						if (zoomIn && atSetScale) {
							newScale = (float) ((int) (newScale * 10.0F)) / 10.0F;
						}
						currentScale = newScale;
						zoomflag = true;
					}

					// lastSpan moves only when a step is applied, so at a zoom limit the span is
					// still measured against the older reference.
					if (zoomflag)
						lastSpan = (span);
				}
				break;
			}
			default:
				break;
		}

		if (zoomflag) {
			scrolled = true;
			zooming = true;
			// The zoom is sent scaled by 10000 together with the focus point, so 1.3 goes out as
			// 13000.
			host.d(536870917, new int[]{(int) (currentScale * 10000.0F), focusX, focusY});
			host.getView().postInvalidate();
			host.e().b(currentScale);
			return true;
		}

		if (pinchStarted && AppSettings.syncScaleOnPinchStart) {
				host.e().b(currentScale);
		}
		return true;
	}

	@Override
	public final boolean onDown(MotionEvent event) {
		if (host == null || host.e() == null)
			return false;
		return false;
	}

	@Override
	public final void onShowPress(MotionEvent event) {
		if (host == null || host.e() == null)
			return;
	}

	@Override
	public boolean onSingleTapUp(MotionEvent event) {
		if (host == null || host.e() == null)
			return false;
		// A tap counts as pending only if no onScroll came before it in this gesture.
		if (!scrolled)
			tapPending = true;
		((AppSettings) host.e()).handleGesture(host.getView(), event, ((byte) (3)));
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                            float distanceY) {
		if (host == null || host.e() == null)
			return false;

		// Marking the gesture as moved makes ACTION_UP run the end-of-scroll notifications.
		scrolled = true;
		return false;
	}

	@Override
	public void onLongPress(MotionEvent event) {
		if (host == null || host.e() == null)
			return;
	}

	@Override
	public final boolean onFling(MotionEvent event1, MotionEvent event2,
                                 float velocityX, float velocityY) {
		if (host == null || host.e() == null)
			return false;
		return false;
	}

	/**
	 * Called from onTouch at ACTION_UP with the negated velocity in pixels per second.
	 */
	public abstract void fling(int velocityX, int velocityY);

	@Override
	public boolean onDoubleTap(MotionEvent event) {
		if (host == null || host.e() == null)
			return false;
		return false;
	}

	@Override
	public boolean onDoubleTapEvent(MotionEvent event) {
		if (host == null || host.e() == null)
			return false;
		return false;
	}
	/**
	 * Only a running animation is aborted and flagged; when the scroller has already finished,
	 * nothing happens.
	 */
	public final void interruptScroll() {
		if (scroller == null)
			return;
		if (!scroller.isFinished()) {
			this.interrupted = true;
			scroller.abortAnimation();
		}
	}

	/**
	 * Sends the same two host.d notifications as the end of a scroll, once per interruption, after
	 * the aborted scroller reports finished.
	 */
	public void checkScrollSettled() {
		if (host == null || scroller == null)
			return;

		if (interrupted && scroller.isFinished()) {
			interrupted = false;
			host.d(536870923, null);
			host.d(20, null);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (host == null || host.e() == null)
			return false;

		if (gestureDetector == null)
			return false;
		boolean consumed = false;
		int action;
		try {
			// Two-pointer events bypass both the GestureDetector and the VelocityTracker.
			if (event.getPointerCount() == 2) {
				return (handlePinch(event));
			} else {
				// The detector runs before the switch, so onSingleTapUp and onScroll have already
				// set tapPending and scrolled when ACTION_UP is handled below.
				gestureDetector.onTouchEvent(event);
				if (velocityTracker == null) {
					velocityTracker = VelocityTracker.obtain();
				}
				velocityTracker.addMovement(event);
				action = event.getAction();
				switch (action) {
					case MotionEvent.ACTION_DOWN:
						// A new touch stops a running scroll animation, and interruptScroll flags
						// it for checkScrollSettled.
						interruptScroll();
						activePointerId = event.getPointerId(0);
						break;
					case MotionEvent.ACTION_UP:
						if (tapPending)
						{
							tapPending = false;
							break;
						}
						VelocityTracker tracker = this.velocityTracker;
						// Velocity is in pixels per second, capped at maxFlingVelocity; either
						// axis above minFlingVelocity counts as a fling.
						tracker.computeCurrentVelocity(1000, this.maxFlingVelocity);
						int velocityY = (int) tracker.getYVelocity(activePointerId);
						int velocityX = (int) tracker.getXVelocity(activePointerId);
						boolean flung = (Math.abs(velocityY) > minFlingVelocity) || (Math.abs(velocityX) > minFlingVelocity);
						if (flung) {
							if (!scrolled)
								scrolled = host.j() == 2;
							if (!zooming)
								fling(-velocityX, -velocityY);
						}
						consumed = flung;
						focusX = -1;
						focusY = -1;
						activePointerId = -1;
						if (this.velocityTracker != null) {
							this.velocityTracker.recycle();
							this.velocityTracker = null;
						}
						toast.cancel();
						// Any gesture that scrolled or zoomed ends with the two host.d
						// notifications; when host.j() is 2, the first one also depends on
						// host.m().
						if (scrolled) {
							scrolled = false;
							if (host.j() == 2) {
								if (!host.m())
									host.d(536870923, null);
							} else
								host.d(536870923, null);
							host.d(20, null);
						}
						if (host.j() != 0)
							zooming = false;
						tapPending = false;
						break;
					case MotionEvent.ACTION_CANCEL:
						activePointerId = -1;
						if (this.velocityTracker != null) {
							this.velocityTracker.recycle();
							this.velocityTracker = null;
						}

						break;
					default:
						break;
				}
			}
		} catch (Exception e) {
			if ((host.c() != null) && (host.c().e() != null))
				host.c().e().a(e, false);
		}
		return consumed;
	}

	@Override
	public final boolean onSingleTapConfirmed(MotionEvent event) {
		if (host == null || host.e() == null)
			return false;

		if (suppressTap) {
			suppressTap = false;
			return true;
		}
		return false;
	}

	@Override
    public final void onClick(View v) {
		if (host == null || host.e() == null)
			return;
	}
}
