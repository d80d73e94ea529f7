// Stand-in for a renamed ExoPlayer internal (no known counterpart in the served library), written from the dispatchers' ExoPlayer branches (app.async.DispatchRunnable 1, app.callback.TaskRunnable 2): it does nothing.
package a5;

public class Y_2 extends F_2.Timeline {
    public Object[] i = new Object[0];
}
