// Stand-in for a renamed Firebase Installations internal (the installations client; no public counterpart under this
// name): the members app/dispatch/DispatchRunnable 2 (its registration or refresh) uses. Nothing here makes one.
package Ce;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class e_2 {
    public static final Object m = new Object();

    /** The app it belongs to: [a] its context, a() its liveness check. */
    public static class App {
        public Context a;

        public void a() {}
    }

    /** Its store of the installation entry. */
    public static class Store {
        public Ee.a_2 entry = new Ee.a_2();

        public Ee.a_2 c() {
            return entry;
        }

        public void b(Ee.a_2 e) {
            entry = e;
        }
    }

    /** Whether an entry's token needs a refresh. */
    public static class Utils {
        public boolean a(Ee.a_2 e) {
            return false;
        }
    }

    public interface Listener {
        void a();
    }

    public final App a = new App();
    public final Store c = new Store();
    public final Utils d = new Utils();
    public final List<Listener> k = new ArrayList<>();
    public String j;

    /** A token refresh: no server here. */
    public Ee.a_2 c(Ee.a_2 e) throws g_2 {
        throw new g_2();
    }

    /** A registration: no server here. */
    public Ee.a_2 g(Ee.a_2 e) throws g_2 {
        throw new g_2();
    }

    public void h(Exception e) {}

    public void i(Ee.a_2 e) {}
}
