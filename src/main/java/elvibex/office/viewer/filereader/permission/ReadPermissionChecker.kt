/*
 * Polls storage access on a timer and, once access is granted, notifies MainActivity and stops
 * polling. The object holds a single shared Timer and TimerTask pair, and starting again cancels
 * any pair already running before a new one is scheduled. Each tick moves to the main thread,
 * checks all-files access on Android 11 and later or the storage permission on older versions, and
 * tears the pair down after the first success.
 */
package elvibex.office.viewer.filereader.permission

import elvibex.office.viewer.filereader.MainActivity
import strings.StringLookup as StringDecoder
import com.zaldadex.pdfscanner.baselib.utils.PermissionUtils
import logging.Logger as AppLog
import android.app.Activity
import android.os.Build
import android.os.Environment
import java.util.Timer
import java.util.TimerTask
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object ReadPermissionChecker {

    private var permissionTask: TimerTask? = null
    private var timer: Timer ?= null

    // Polls every 500 ms, after a 1 s delay, until storage access has been granted
    fun startPermissionChecker(activity: Activity){
        try {
            // Cancelling the previous pair keeps a single poller running when this is called
            // again.
            if (timer!= null || permissionTask != null){
                timer?.cancel()
                timer = null
                permissionTask?.cancel()
                permissionTask = null
            }
            timer = Timer()
            val task = object : TimerTask() {
                override fun run() {
                    // run() executes on the Timer thread, so the check and the callback are moved
                    // to the main dispatcher.
                    GlobalScope.launch(Dispatchers.Main) {
                        if (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                Environment.isExternalStorageManager()
                            } else
                                PermissionUtils.hasStoragePermission(activity)
                        ) {
                            MainActivity.onReadPermissionGranted(activity)
                            timer?.cancel()
                            timer = null
                            permissionTask?.cancel()
                            permissionTask = null
                        }
                    }
                }
            }
            // The task is stored so that the success branch can cancel it.
            permissionTask = task
            timer?.schedule(task, 1000, 500)
        } catch (t: Throwable) {
            AppLog.logException(StringDecoder.decode("", ""), t)
        }
    }
}
