// Stand-in for a renamed ExoPlayer internal (no known counterpart in the served library), written from app.async.DispatchRunnable's branch 1: it does nothing.
package a5;

public class A_2 {
    public static int b0;
    public A_2 r;

    public void s(R4.n source, g_2 timeline) {
    }

    public static class b_2 {
        public A_2 this$0;
    }
}
