// Stand-in for a renamed Firebase Crashlytics internal (no public counterpart): its logger.
// Writes to logcat.
package he;

import android.util.Log;

public class f_2 {
    public static final f_2 a = new f_2();

    public void c(String message) {
        Log.d("FirebaseCrashlytics", message);
    }

    public void d(String message, Throwable error) {
        Log.w("FirebaseCrashlytics", message, error);
    }
}
