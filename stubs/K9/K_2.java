// Stand-in for a renamed ExoPlayer internal (no known counterpart in the served library), written from app.async.ActionDispatcher 2 (a task's failure handed to its owner): it does nothing.
package K9;

public class K_2 {
    public K_2 r;

    public void h(Exception exception) {
    }

    public static class b_2 {
        public K_2 this$0;
    }
}
