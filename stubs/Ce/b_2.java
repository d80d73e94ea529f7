// Stand-in for a renamed Firebase Installations internal (its lock across processes): one process here, no lock.
package Ce;

import android.content.Context;

public class b_2 {
    public static b_2 a(Context context) {
        return null;
    }

    public void c() {}
}
