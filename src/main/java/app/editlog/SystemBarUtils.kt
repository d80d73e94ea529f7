/*
 * Colours the system bars and sets their icon appearance. Below API 35 it writes colours straight
 * to the window. On API 35 and later, applyEdgeToEdge adds two tagged plain views to the decor
 * view and installs EdgeToEdgeInsetsListener, which sizes those views and pads the content.
 * setStatusBarColorCompat and setNavigationBarColor recolour those tagged views, or call
 * applyEdgeToEdge first when a view is missing. Icon appearance uses WindowInsetsControllerCompat
 * from API 30, and raw systemUiVisibility bits below that.
 */
package app.editlog

import android.app.Activity
import android.content.Context
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsControllerCompat
import bars.SystemBarStyler
import dialogs.input.InsetsAnimationCallback
import elvibex.office.viewer.filereader.R
import screens.ThemedActivity
import strings.StringLookup
import theme.ThemeHelper
import windowing.WindowHelper

object SystemBarUtils {

    /**
     * These two tags are resolved once, when the object is first used. They are compared by
     * equality here, and PaddingUpdater uses them to leave the bar views unpadded.
     */
    val STATUS_BAR_TAG = StringLookup.resolve("", "")
    val NAVIGATION_BAR_TAG = StringLookup.resolve("", "")

    /**
     * Every edge-to-edge branch in this object checks this flag, which is evaluated once.
     */
    val IS_API_35 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM

    /** Sets the window's system UI [flags] (`app/dispatch/CodeDispatchRunnable` 12 and `PageDispatchRunnable` 9, as `SystemUiHelper`). */
    fun updateSystemUi(activity: Activity, flags: Int) {
        activity.window.decorView.systemUiVisibility = flags
    }

    /**
     * A null window, or a null decor view, makes this a no-op.
     */
    fun clearInsetsListener(window: Window?) {
        if (window == null) return
        val root = window.decorView ?: return
        ViewCompat.setOnApplyWindowInsetsListener(root, null)
    }

    /**
     * Looks up a platform dimension by resource name. A missing identifier or any exception yields
     * 0, and 0 falls through to the app's fallback dimension.
     */
    fun getStatusBarHeight(context: Context): Int {
        var result = try {
            val identifier = context.resources.getIdentifier(
                StringLookup.resolve("", ""),
                StringLookup.resolve("", ""),
                StringLookup.resolve("", "")
            )
            if (identifier > 0) {
                context.resources.getDimensionPixelSize(identifier)
            } else {
                0
            }
        } catch (e: Throwable) {
            e.printStackTrace()
            0
        }

        // Fires for both a lookup failure and a resource that resolves to zero or less.
        if (result <= 0) {
            result = context.resources.getDimensionPixelSize(R.dimen.status_bar_height_fallback)
        }
        return result
    }

    /**
     * Sets the window colour, then clears two appearance bits. These are the 0x2000 bit that
     * setStatusBarAppearance sets for light bars and the 0x10 bit that updateSystemBarIcons sets
     * for light themes.
     */
    fun setStatusBarColor(activity: Activity, color: Int) {
        activity.window?.statusBarColor = color
        @Suppress("DEPRECATION")
        activity.window.decorView.systemUiVisibility = activity.window.decorView.systemUiVisibility and 0x2000.inv()
        @Suppress("DEPRECATION")
        activity.window.decorView.systemUiVisibility = activity.window.decorView.systemUiVisibility and 0x10.inv()
    }

    /**
     * On API 35+, adds tagged background views for the status and navigation bars to the decor view
     * and installs an insets listener that sizes them and pads the content.
     */
    fun applyEdgeToEdge(
        window: Window,
        statusBarColor: Int?,
        navigationBarColor: Int?,
        animated: Boolean,
        callback: InsetsAnimationCallback?
    ) {
        // Below API 35 nothing is added and no listener is installed.
        if (IS_API_35) {
            val decorView = window.decorView ?: return
            @Suppress("DEPRECATION")
            val isFullscreen = decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_FULLSCREEN != 0

            WindowHelper.prepare(window)

            if (decorView is ViewGroup) {
                val statusBarTag = STATUS_BAR_TAG
                var statusBarView: View? = null
                // An existing tagged child is reused, so repeated calls never stack duplicate bar
                // views.
                for (i in 0 until decorView.childCount) {
                    val child = decorView.getChildAt(i) ?: throw IndexOutOfBoundsException()
                    if (child.tag == statusBarTag) {
                        statusBarView = child
                        break
                    }
                }
                if (statusBarView == null) {
                    statusBarView = View(window.context).apply {
                        tag = statusBarTag
                    }
                }

                val navigationBarTag = NAVIGATION_BAR_TAG
                var navigationBarView: View? = null
                for (i in 0 until decorView.childCount) {
                    val child = decorView.getChildAt(i) ?: throw IndexOutOfBoundsException()
                    if (child.tag == navigationBarTag) {
                        navigationBarView = child
                        break
                    }
                }
                if (navigationBarView == null) {
                    navigationBarView = View(window.context).apply {
                        tag = navigationBarTag
                    }
                }

                // A null colour keeps a reused view's current background. A newly created view
                // then has none.
                if (statusBarColor != null) {
                    statusBarView.setBackgroundColor(statusBarColor)
                }
                if (decorView.indexOfChild(statusBarView) == -1) {
                    // The status-bar view goes first, behind all content. The navigation-bar view
                    // below is appended last, so it draws on top.
                    decorView.addView(statusBarView, 0)
                }

                if (navigationBarColor != null) {
                    navigationBarView.setBackgroundColor(navigationBarColor)
                }
                if (decorView.indexOfChild(navigationBarView) == -1) {
                    decorView.addView(navigationBarView)
                }

                // This replaces any earlier listener on the decor view. Fullscreen, callback and
                // animated are captured from this call.
                ViewCompat.setOnApplyWindowInsetsListener(
                    decorView,
                    EdgeToEdgeInsetsListener(isFullscreen, statusBarView, navigationBarView, callback, decorView, animated)
                )
            }
        }
    }

    /**
     * On API 35 and later, a missing navigation-bar view triggers a full applyEdgeToEdge with only
     * the navigation colour set.
     */
    fun setNavigationBarColor(window: Window, color: Int, animated: Boolean, callback: InsetsAnimationCallback?) {
        if (!IS_API_35) {
            window.navigationBarColor = color
            return
        }
        val decorView = window.decorView
        if (decorView is ViewGroup) {
            // findViewWithTag searches the whole decor subtree, not only its direct children.
            val navigationBarView = decorView.findViewWithTag<View>(NAVIGATION_BAR_TAG)
            if (navigationBarView != null) {
                navigationBarView.setBackgroundColor(color)
            } else {
                applyEdgeToEdge(window, null, color, animated, callback)
            }
        }
    }

    /**
     * This mirrors setNavigationBarColor, but for the status-bar view and with no insets callback.
     */
    fun setStatusBarColorCompat(window: Window, color: Int, animated: Boolean) {
        if (!IS_API_35) {
            window.statusBarColor = color
            return
        }
        val decorView = window.decorView
        if (decorView is ViewGroup) {
            val statusBarView = decorView.findViewWithTag<View>(STATUS_BAR_TAG)
            if (statusBarView != null) {
                statusBarView.setBackgroundColor(color)
            } else {
                applyEdgeToEdge(window, color, null, animated, null)
            }
        }
    }

    /**
     * Sets the colour first, then the icon appearance. Any exception is printed and swallowed.
     */
    fun setStatusBarAppearance(activity: AppCompatActivity, color: Int, isLight: Boolean) {
        try {
            val sdkInt = Build.VERSION.SDK_INT
            if (activity.window != null) {
                setStatusBarColorCompat(activity.window, color, isLight)

                // From API 30 the controller flag is used. Below that, the 0x2000 bit is set or
                // cleared by hand.
                if (isLight) {
                    if (sdkInt >= Build.VERSION_CODES.R) {
                        WindowInsetsControllerCompat(activity.window, activity.window.decorView)
                            .isAppearanceLightStatusBars = true
                    } else {
                        @Suppress("DEPRECATION")
                        activity.window.decorView.systemUiVisibility = activity.window.decorView.systemUiVisibility or 0x2000
                    }
                } else {
                    if (sdkInt >= Build.VERSION_CODES.R) {
                        WindowInsetsControllerCompat(activity.window, activity.window.decorView)
                            .isAppearanceLightStatusBars = false
                    } else {
                        @Suppress("DEPRECATION")
                        activity.window.decorView.systemUiVisibility = activity.window.decorView.systemUiVisibility and 0x2000.inv()
                    }
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * A non-dark theme sets light navigation-bar icons and a dark theme clears them. Below API 26
     * the icons are left unchanged.
     */
    fun updateSystemBarIcons(activity: AppCompatActivity) {
        try {
            // init runs before isDarkTheme here, in the same order as in applyEdgeToEdgeStyle.
            ThemeHelper.init(activity)
            if (!ThemeHelper.isDarkTheme(activity)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    WindowInsetsControllerCompat(activity.window, activity.window.decorView)
                        .isAppearanceLightNavigationBars = true
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    @Suppress("DEPRECATION")
                    activity.window.decorView.systemUiVisibility = activity.window.decorView.systemUiVisibility or 0x10
                }
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    WindowInsetsControllerCompat(activity.window, activity.window.decorView)
                        .isAppearanceLightNavigationBars = false
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    @Suppress("DEPRECATION")
                    activity.window.decorView.systemUiVisibility = activity.window.decorView.systemUiVisibility and 0x10.inv()
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    fun applyEdgeToEdgeStyle(activity: Activity, isLight: Boolean) {
        ThemeHelper.init(activity)
        val isDark = ThemeHelper.isDarkTheme(activity)
        val sdkInt = Build.VERSION.SDK_INT
        // The window status colour is changed only in a dark theme. isLight then chooses between
        // the two status colours.
        if (isDark) {
            if (isLight) {
                setStatusBarColor(activity, activity.resources.getColor(R.color.status_bar_dark_alt))
            } else {
                setStatusBarColor(activity, activity.resources.getColor(R.color.status_bar_background))
            }
        }
        SystemBarStyler.apply(activity, activity.resources.getColor(R.color.navigation_bar_background), isDark)

        // On API 35 and later, a ThemedActivity also gets its tagged bar views coloured. This may
        // first install the edge-to-edge listener through the compat setters.
        if (activity is ThemedActivity && sdkInt >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            val color = activity.resources.getColor(R.color.status_bar_background)
            setStatusBarColorCompat(activity.window, color, false)
            setNavigationBarColor(activity.window, activity.resources.getColor(R.color.navigation_bar_themed), false, null)
        }
    }
}
