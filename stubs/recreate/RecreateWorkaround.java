/*
 * Looks up the framework's activity token and thread fields and ActivityThread's stop and relaunch
 * methods once, each left null when the platform lacks it, for LifecycleCallbacks to stop the old
 * activity after a recreation.
 */
package recreate;

import android.app.Activity;
import android.app.Application;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

/**
 * Stand-in for AndroidX core's activity recreation on Android 8 (its ActivityRecreator, not reachable from outside
 * its package), under the renamed names app/dispatch/SwitchTask 13 uses: the framework's members found by reflection
 * (null where the platform has none), and the callbacks that stop the old activity once the new one pauses.
 */
public final class RecreateWorkaround {
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    public static final Field tokenField = field("mToken");
    public static final Field threadField = field("mMainThread");
    public static final Method stopMethod = method("performStopActivity", IBinder.class, boolean.class, String.class);
    public static final Method legacyStopMethod = method("performStopActivity", IBinder.class, boolean.class);
    public static final Method relaunchMethod = Build.VERSION.SDK_INT == Build.VERSION_CODES.O || Build.VERSION.SDK_INT == Build.VERSION_CODES.O_MR1
            ? method("requestRelaunchActivity", IBinder.class, List.class, List.class, int.class, boolean.class,
            Configuration.class, Configuration.class, boolean.class, boolean.class) : null;

    private RecreateWorkaround() {}

    private static Field field(String name) {
        try {
            Field f = Activity.class.getDeclaredField(name);
            f.setAccessible(true);
            return f;
        } catch (Throwable t) {
            return null;
        }
    }

    private static Method method(String name, Class<?>... types) {
        try {
            Method m = Class.forName("android.app.ActivityThread").getDeclaredMethod(name, types);
            m.setAccessible(true);
            return m;
        } catch (Throwable t) {
            return null;
        }
    }

    /** Hears the recreated activity: once the old one is destroyed and the new one pauses unstarted, the old is stopped. */
    public static final class LifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
        Object token;
        private Activity activity;
        private final int hash;
        private boolean started, destroyed, stopQueued;

        public LifecycleCallbacks(Activity activity) {
            this.activity = activity;
            this.hash = activity.hashCode();
        }

        @Override public void onActivityStarted(Activity a) { if (a == activity) started = true; }
        @Override public void onActivityDestroyed(Activity a) { if (a == activity) { activity = null; destroyed = true; } }
        @Override public void onActivityPaused(Activity a) {
            if (!destroyed || stopQueued || started || token == null || a.hashCode() != hash) return;
            try {
                Object t = tokenField.get(a);
                Object thread = threadField.get(a);
                if (t != token || thread == null) return;
                stopQueued = true;
                token = null;
                // This stub queues the stop with post, at the back of the main queue, whereas
                // AndroidX's ActivityRecreator posts it to the front of the queue.
                mainHandler.post(() -> {
                    try {
                        if (stopMethod != null) stopMethod.invoke(thread, t, false, "AppCompat recreation");
                        else legacyStopMethod.invoke(thread, t, false);
                    } catch (Throwable ignored) {
                    }
                });
            } catch (Throwable ignored) {
            }
        }
        @Override public void onActivityCreated(Activity a, Bundle b) {}
        @Override public void onActivityResumed(Activity a) {}
        @Override public void onActivityStopped(Activity a) {}
        @Override public void onActivitySaveInstanceState(Activity a, Bundle b) {}
    }
}
