// Stand-in for a renamed ExoPlayer internal (no known counterpart in the served library), written from the dispatchers' ExoPlayer branches (app.async.DispatchRunnable 1, app.callback.TaskRunnable 2): it does nothing.
package a5;

import java.util.ArrayList;
import java.util.List;

public class A_2 {
    public static int b0;
    public A_2 r;
    public int C;
    public int D_3;
    public boolean E;
    public F_2.PlaybackInfo Y = new F_2.PlaybackInfo();
    public int Z;
    public long a0;
    public final List<Object> o = new ArrayList<>();
    public final F_2.Period n_2 = new F_2.Period();

    public void s(R4.n source, g_2 timeline) {
    }

    public void b(f_2 result) {
    }

    public void J(F_2.PlaybackInfo info, int reason, boolean discontinuity, int discontinuityReason, long position, int index) {
    }

    public static class b_2 {
        public A_2 this$0;
    }

    public static class d_2 {
        public R4.A_2 b;
    }
}
