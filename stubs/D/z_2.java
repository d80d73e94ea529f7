// Stand-in for a renamed ExoPlayer internal, its state check (app.callback.TaskRunnable 2).
package D;

public final class z_2 {
    public static void m(boolean state) {
        if (!state) throw new IllegalStateException();
    }
}
