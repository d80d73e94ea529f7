// Stand-in for a renamed ExoPlayer internal (no known counterpart in the served library), written from app.async.ActionDispatcher 9: it does nothing.
package l5;

public final class q_2 {
    public a5.A_2.b_2 b;
}
