// Stand-in for a renamed ExoPlayer internal (no known counterpart in the served library), written from app.async.ActionDispatcher 2: it does nothing.
package M9;

public final class m_2 {
    public K9.K_2.b_2 b;
}
