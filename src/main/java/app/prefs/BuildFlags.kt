package app.prefs

import java.util.concurrent.atomic.AtomicBoolean

/** The program's switches and the state its screens hand each other while it runs. */
object BuildFlags {
    /** A debug build (logs more). */
    @JvmField var debug = false
    @JvmField var enabled = false
    /** Turns the ad and promotion features off. */
    @JvmField var featuresDisabled = false
    @JvmField var isFirstLaunch = false
    @JvmField val isAdShowing = AtomicBoolean(false)
    @JvmField var permissionBannerEnabled = false
    /** The tab the recent screen opens on next, -100 for none. */
    @JvmField var pendingTab = -100
    @JvmField var openPendingTool = false
    @JvmField var triggered = false
}
