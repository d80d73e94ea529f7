// Stand-in for a renamed ExoPlayer internal (no known counterpart in the served library), written from the dispatchers' ExoPlayer branches (app.async.DispatchRunnable 1, app.callback.TaskRunnable 2): it does nothing.
package c5;

public class k_2 {
    public a5.A_2.b_2 b;
}
