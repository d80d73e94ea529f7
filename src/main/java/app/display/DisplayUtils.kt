package app.display

import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo

/** The screen's size class. */
object DisplayUtils {

    /** A tablet-sized screen: its shorter side is at least 600dp. */
    @JvmStatic
    fun isTablet(context: Context): Boolean = context.resources.configuration.smallestScreenWidthDp >= 600

    /** A phone's viewer starts upright ([landscape] false) or on its side; a tablet's turns freely. */
    @JvmStatic
    fun setup(landscape: Boolean, activity: Activity) {
        if (isTablet(activity)) return
        activity.requestedOrientation =
            if (landscape) ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE else ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    @JvmStatic
    fun isLargeScreen(context: Context): Boolean = isTablet(context)

    /** A width and height packed in one long, as Compose keeps a size (app/flow/CallbackAdapter's resize). */
    @JvmStatic
    fun packSize(width: Float, height: Float): Long =
        (width.toRawBits().toLong() shl 32) or (height.toRawBits().toLong() and 0xffffffffL)
}
