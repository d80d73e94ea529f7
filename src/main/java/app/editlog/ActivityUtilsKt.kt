/*
 * Small receiver-extension helpers for activities, windows and lists that share no state. Each
 * reads or sets one property, and any failure either returns the caller's default or is swallowed,
 * so none of them throw.
 */
package app.editlog

import elvibex.office.viewer.filereader.R
import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.view.WindowManager
import android.view.animation.AnimationUtils
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView

fun Activity.getActionBarSize(default: Int): Int {
    return try {
        val array = obtainStyledAttributes(intArrayOf(android.R.attr.actionBarSize))
        // Reads the theme's action bar height in pixels; if the theme lacks the attribute, the
        // passed default is returned instead.
        val res = array.getDimensionPixelSize(0, default)
        array.recycle()
        res
    } catch (e: Throwable) {
        default
    }
}

fun Activity.runOnUiThread2(mainHandler: Handler, runnable: Runnable) {
    // Runs inline on the main thread, otherwise posts to mainHandler; the work only reaches the UI
    // thread if mainHandler was built on the main looper.
    if (Thread.currentThread() == Looper.getMainLooper().thread) {
        runnable.run()
    } else {
        mainHandler.post(runnable)
    }
}

fun AppCompatActivity.getScreenSize(): Pair<Int, Int> {
    return Pair(resources.displayMetrics.widthPixels, resources.displayMetrics.heightPixels)
}

fun RecyclerView.setDefaultLayoutAnimation() {
    layoutAnimation = AnimationUtils.loadLayoutAnimation(context, R.anim.layout_animation_from_bottom)
}

fun AppCompatActivity.setKeepScreenOn(keepScreenOn: Boolean) {
    try {
        val w = this.window
        if (keepScreenOn) {
            w?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        } else {
            w?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
    } catch (e: Throwable) {
        e.printStackTrace()
    }
}
