/*
 * Calls updateProgress(35, 1500) on the controller it was built with each time it runs.
 */
package app.async;

public final class DelayedRunnable implements Runnable {
    public final StateController controller;

    public DelayedRunnable(StateController stateController) {
        this.controller = stateController;
    }

    @Override
    public final void run() {
        this.controller.updateProgress(35, 1500);
    }
}
