/*
 * Tracks the app's activities as a lifecycle-callbacks singleton. It keeps a list of started
 * activities plus the last resumed activity and the main activity, and it relays create and stop
 * events to registered listeners. It schedules delayed tasks on a lazily created main-thread
 * Handler: a ConvertProcessDialog 10 ms after each resume, and a PendingStartTask 200 ms after a
 * start while isInFront is false. Pause and the next resume cancel the pending resume task, and
 * resume, stop and a later start cancel the pending start task.
 */
package unnamed

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import app.dispatch.ConvertProcessDialog
import elvibex.office.viewer.filereader.MainActivity
import logging.Logger

@SuppressLint("StaticFieldLeak")
object ActivityTracker : Application.ActivityLifecycleCallbacks {

    /**
     * A listener that throws is logged or ignored without stopping the other listeners.
     */
    interface LifecycleListener {
        fun onCreated(activity: Activity)
        fun onDestroyed(activity: Activity)
        fun onStarted(activity: Activity)
        fun onStopped(activity: Activity)

        /**
         * Gives empty bodies for created, destroyed and stopped, but leaves onStarted abstract.
         * onDestroyed is final, so subclasses cannot override it.
         */
        abstract class NoOpLifecycleListener : LifecycleListener {
            final override fun onDestroyed(activity: Activity) {
                Unit
            }
            override fun onStopped(activity: Activity) {
                Unit
            }
            override fun onCreated(activity: Activity) {
                Unit
            }
        }
    }

    val activeActivities = ArrayList<Activity>()
    val listeners = ArrayList<LifecycleListener>()
    var isInFront = false
    var lastStartedActivity: Activity? = null
    var mainActivity: Activity? = null
    var mainHandler: Handler? = null
    var pendingResumeTask: ConvertProcessDialog? = null
    var pendingStartTask: PendingStartTask? = null
    var resumedActivity: Activity? = null

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        listeners.forEach { listener ->
            try {
                listener.onCreated(activity)
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Drops every reference that equals the destroyed activity. Both pending task references are
     * cleared whichever activity is destroyed.
     */
    override fun onActivityDestroyed(activity: Activity) {
        try {
            if (activity == resumedActivity) resumedActivity = null
            if (activity == mainActivity) mainActivity = null
            pendingStartTask = null
            pendingResumeTask = null
            if (activity == lastStartedActivity) lastStartedActivity = null
            if (activeActivities.contains(activity)) activeActivities.remove(activity)
        } catch (e: Throwable) {
            Logger.logError("afobhod", e)
        }
    }

    override fun onActivityPaused(activity: Activity) {
        // Keeps the 10 ms resume task from running if the activity pauses before it fires.
        pendingResumeTask?.let { mainHandler?.removeCallbacks(it) }
    }

    override fun onActivityResumed(activity: Activity) {
        resumedActivity = activity
        if (activity is MainActivity) {
            mainActivity = activity
        }
        pendingStartTask?.let { mainHandler?.removeCallbacks(it) }
        pendingResumeTask?.let { mainHandler?.removeCallbacks(it) }
        // Created on first use and then reused, always on the main looper.
        if (mainHandler == null) {
            mainHandler = Handler(Looper.getMainLooper())
        }
        val task = ConvertProcessDialog(1, activity)
        pendingResumeTask = task
        mainHandler?.postDelayed(task, 10L)
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityStarted(activity: Activity) {
        try {
            if (!isInFront) {
                pendingStartTask?.let { mainHandler?.removeCallbacks(it) }
                if (mainHandler == null) {
                    mainHandler = Handler(Looper.getMainLooper())
                }
                val task = PendingStartTask(0, activity)
                pendingStartTask = task
                mainHandler?.postDelayed(task, 200L)
            }
        } catch (e: Throwable) {
            Logger.logError("afbhosa", e)
            return
        }

        try {
            // An activity appears in the list at most once, even if it is started again.
            if (!activeActivities.contains(activity)) {
                activeActivities.add(activity)
            }
            val currentSize = activeActivities.size
            for (i in 0 until currentSize) {
                // The size is taken before pruning, so the bounds check skips indexes that no
                // longer exist after removeAt shrinks the list.
                if (i >= 0 && i < activeActivities.size && (activeActivities[i].isFinishing || activeActivities[i].isDestroyed)) {
                    activeActivities.removeAt(i)
                }
            }
        } catch (e: Throwable) {
            Logger.logError("afbhosa", e)
        }
    }

    override fun onActivityStopped(activity: Activity) {
        try {
            pendingStartTask?.let { mainHandler?.removeCallbacks(it) }
        } catch (e: Throwable) {
            Logger.logError("afbhost", e)
            // A failure here returns early and skips the notification and cleanup below.
            return
        }

        try {
            val total = activeActivities.size
            // Checked before this activity is removed. With [A] and A stopping, or with an empty
            // list, it is the last one; with [A, B] and A stopping, it is not.
            val isLast = total == 0 || (total == 1 && activeActivities.contains(activity))

            if (isLast) {
                isInFront = false
                // Listeners receive the resumed activity when one is recorded, and otherwise the
                // one that is stopping.
                val current = resumedActivity ?: activity
                listeners.forEach { listener ->
                    try {
                        listener.onStopped(current)
                    } catch (e: Throwable) {
                    }
                }
            }

            activeActivities.remove(activity)

            val remaining = activeActivities.size
            for (i in 0 until remaining) {
                if (i >= 0 && i < activeActivities.size && (activeActivities[i].isFinishing || activeActivities[i].isDestroyed)) {
                    activeActivities.removeAt(i)
                }
            }
        } catch (e: Throwable) {
            Logger.logError("afbhost", e)
        }
    }
}
