// Stand-in for a renamed media player internal (the player's analytics collector and its listener set; no player is
// here): the members app/dispatch/DispatchRunnable 5 (its release) uses. Nothing here makes one.
package L9;

import java.util.concurrent.CopyOnWriteArraySet;

public class g_2 {
    public interface Finished {
        void a(Object listener, Object flags);
    }

    public static final class Flags {
        public Object b() {
            return null;
        }
    }

    public static final class Holder {
        public Object a;
        public final Flags b = new Flags();
        public boolean c;
        public boolean d;
    }

    public static final class Listeners {
        public final CopyOnWriteArraySet<Holder> d = new CopyOnWriteArraySet<>();
        public Finished c;
        public boolean g;
    }

    public final Listeners f = new Listeners();

    public Object V() {
        return null;
    }

    public void a0(Object eventTime, int event, Object data) {}
}
