// Stand-in for a renamed ExoPlayer internal (no known counterpart in the served library), written from app.async.ActionDispatcher 9 (a result handed to its owner): it does nothing.
package a5;

public final class f_2 {
}
