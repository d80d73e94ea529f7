// Stand-in for a renamed ExoPlayer internal (no known counterpart in the served library), written from app.async.DispatchRunnable's branch 1: it does nothing.
package U4;

public final class F_2 {
    public static final int a_5 = android.os.Build.VERSION.SDK_INT;
}
