/*
 * Two platform wrappers: one fetches up to ten recent process exit records for a package across
 * all pids (pid 0), the other sets system bars to appear transiently on swipe (behavior 2).
 */
package app.editlog;

import android.app.ActivityManager;
import android.view.WindowInsetsController;

import java.util.List;

public final class SystemBarsHelper {

    public static List getProcessExitReasons(ActivityManager activityManager, String packageName) {
        return activityManager.getHistoricalProcessExitReasons(packageName, 0, 10);
    }

    public static void setSwipeTransientBars(WindowInsetsController windowInsetsController) {
        windowInsetsController.setSystemBarsBehavior(2);
    }
}
