// Stand-in for a renamed ExoPlayer internal (no known counterpart in the served library), written from app.async.DispatchRunnable's branch 1: it does nothing.
package a5;

public class g_2 {
}
