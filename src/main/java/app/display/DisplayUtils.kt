package app.display

import android.content.Context

/** The screen's size class. */
object DisplayUtils {

    /** A tablet-sized screen: its shorter side is at least 600dp. */
    @JvmStatic
    fun isTablet(context: Context): Boolean = context.resources.configuration.smallestScreenWidthDp >= 600

    @JvmStatic
    fun isLargeScreen(context: Context): Boolean = isTablet(context)
}
