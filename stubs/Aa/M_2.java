// Stand-in for a renamed ExoPlayer internal (no known counterpart in the served library), written from app.async.ActionDispatcher 2: it does nothing.
package Aa;

public final class M_2 {
    public static final int a = 0;
}
