// Stand-in for a renamed ExoPlayer internal (no known counterpart in the served library), written from app.async.DispatchRunnable's branch 1: it does nothing.
package c5;

public class k_2 {
    public a5.A_2.b_2 b;
}
