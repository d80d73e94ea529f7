// Stand-in for a renamed ExoPlayer internal (no known counterpart in the served library), written from the dispatchers' ExoPlayer branches (app.async.DispatchRunnable 1, app.callback.TaskRunnable 2): it does nothing.
package a5;

public class F_2 {
    public static class d_2 {
        public int c;
        public boolean d;
        public int e;
        public PlaybackInfo b = new PlaybackInfo();
    }

    public static class PlaybackInfo {
        public Timeline a = new Timeline();
        public PeriodId b = new PeriodId();
        public long d;
        public long s;
    }

    public static class PeriodId {
        public Object a;

        public boolean b() {
            return false;
        }
    }

    public static class Period {
        public long e;
    }

    public static class Timeline {
        public boolean p() {
            return true;
        }

        public Period g(Object uid, Period period) {
            return period;
        }
    }
}
