// Stand-in for a renamed ExoPlayer internal (no known counterpart in the served library), written from the dispatchers' ExoPlayer branches (app.async.DispatchRunnable 1, app.callback.TaskRunnable 2): it does nothing.
package U4;

public final class F_2 {
    public static final int a_5 = android.os.Build.VERSION.SDK_INT;
}
