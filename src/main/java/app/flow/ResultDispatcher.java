/*
 * Posted by DispatchRunnable to deliver an overlay action's outcome. It runs the owner's onFinish
 * first and passes the result to the callback unless the run was cancelled or is a pending
 * failure. It then clears busy, which lets ActionClickListener start the overlay again.
 */
package app.flow;

import strings.StringLookup;

public final class ResultDispatcher implements Runnable {
    public final ImageOverlay owner;
    public final boolean success;
    public final ResultCallback callback;

    public ResultDispatcher(ImageOverlay caller, boolean success, ResultCallback callback) {
        this.owner = caller;
        this.success = success;
        this.callback = callback;
    }

    @Override
    public final void run() {
        ImageOverlay owner = this.owner;
        boolean success = this.success;
        ResultCallback callback = this.callback;
        owner.onFinish.run();
        // A pending failure or any cancelled run is only reported as overlay state and never
        // reaches the callback; a pending success still gets through unless it was cancelled.
        if (owner.pending && !success) {
            StringLookup.text("", "");
            ImageOverlay.reportState();
        } else if (owner.cancelled) {
            StringLookup.text("", "");
            ImageOverlay.reportState();
        } else {
            callback.onResult(success);
        }

        owner.busy = false;
    }
}
