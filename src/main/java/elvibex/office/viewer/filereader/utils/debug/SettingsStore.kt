/*
 * Keeps the app's settings in one process-wide SettingsStore, built from the application context
 * and reached through Factory.getInstance, with load and get leading to the same object. It reads
 * and writes values through PreferenceStore under key strings held in the companion. The feature
 * flag and the auto-check flag are read once and then cached in nullable fields; the page limit is
 * read fresh on every call. The view-state setters write straight through and never touch the
 * caches. FeatureUsage is a separate counter that adds one to an int preference on each record
 * call.
 */
package elvibex.office.viewer.filereader.utils.debug

import android.content.Context
import prefs.PreferenceStore
import strings.StringLookup

/**
 * The store keeps only the context it is given, and getInstance always passes
 * context.applicationContext, so the singleton never holds a reference to an activity.
 */
class SettingsStore(@JvmField val appContext: Context) {
    /**
     * Null means the flag has not been read yet. isFeatureEnabled fills it from featureEnabledKey
     * with a default of false. Until this field is set back to null, later changes to the stored
     * preference are not seen.
     */
    @JvmField var featureCache: Boolean? = null
    /**
     * Same scheme as featureCache, but filled by isAutoCheckEnabled from autoCheckKey, with a
     * default of true.
     */
    @JvmField var autoCheckCache: Boolean? = null

    @JvmField var pageIndexCache: Boolean? = null
    @JvmField var zoomCache: Boolean? = null
    @JvmField var rotationCache: Boolean? = null
    /**
     * Set to true by Factory.load; getInstance and get leave it unchanged.
     */
    @JvmField var cacheLoaded = false

    /** The business mode the debug screen picked (`ActionClickRouter` 4 sets 2), kept under [KEY_MODE]. */
    @JvmField var mode = 0

    /** The context the settings are kept through, as ui/listeners/CheckedChangeDispatcher 1 names it. */
    val storeName: Context get() = appContext

    init {
        StringLookup.decode("", "")
    }

    /**
     * Reads the preference on every call without caching, so a new value is seen at once. When
     * pageLimitKey has never been written, for example on a fresh install, this returns 100.
     */
    fun getPageLimit(): Int {
        return PreferenceStore.Companion.getInstance(appContext).getInt(pageLimitKey, 100)
    }

    /**
     * The first call reads the preference, defaulting to false, and stores the result in
     * featureCache. Every later call returns the cached value. The `?: false` only applies if the
     * field is cleared to null between the check and the return.
     */
    fun isFeatureEnabled(): Boolean {
        if ((featureCache) == null) {
            featureCache = PreferenceStore.Companion.getInstance(appContext).getBoolean(featureEnabledKey, false)
        }
        return featureCache ?: false
    }

    /**
     * Works like isFeatureEnabled, but the default is true, so a missing key means auto-check is
     * on.
     */
    fun isAutoCheckEnabled(): Boolean {
        if ((autoCheckCache) == null) {
            autoCheckCache = PreferenceStore.Companion.getInstance(appContext).getBoolean(autoCheckKey, true)
        }
        return autoCheckCache ?: true
    }

    /**
     * All five setters fetch the shared PreferenceStore and pass false as the third argument to
     * putInt, unlike FeatureUsage.record, which uses the two-argument form. They do not update any
     * cache field.
     */
    fun setLastPageIndex(index: Int) { PreferenceStore.Companion.getInstance(appContext).putInt(lastPageIndexKey, index, false) }
    fun setLastZoom(level: Int) { PreferenceStore.Companion.getInstance(appContext).putInt(lastZoomKey, level, false) }
    fun setLastScrollPosition(y: Int) { PreferenceStore.Companion.getInstance(appContext).putInt(lastScrollPositionKey, y, false) }
    fun setLastRotation(degrees: Int) { PreferenceStore.Companion.getInstance(appContext).putInt(lastRotationKey, degrees, false) }
    fun setLastSelection(position: Int) { PreferenceStore.Companion.getInstance(appContext).putInt(lastSelectionKey, position, false) }

    /**
     * Kotlin runs the property initializers and the init block in the order they are written, when
     * the companion is first used. This means settingKey01 through settingKey32 are decoded, then
     * the init block runs, then settingKey33 onward are decoded.
     */
    companion object Factory {

        @JvmField val settingKey01 = StringLookup.decode("", "")
        /**
         * The key read by isAutoCheckEnabled.
         */
        @JvmField val autoCheckKey = StringLookup.decode("", "")
        @JvmField val settingKey03 = StringLookup.decode("", "")
        @JvmField val settingKey04 = StringLookup.decode("", "")
        @JvmField val settingKey05 = StringLookup.decode("", "")
        @JvmField val settingKey06 = StringLookup.decode("", "")
        @JvmField val settingKey07 = StringLookup.decode("", "")
        @JvmField val settingKey08 = StringLookup.decode("", "")
        @JvmField val settingKey09 = StringLookup.decode("", "")
        @JvmField val settingKey10 = StringLookup.decode("", "")
        @JvmField val settingKey11 = StringLookup.decode("", "")
        @JvmField val settingKey12 = StringLookup.decode("", "")
        @JvmField val settingKey13 = StringLookup.decode("", "")
        @JvmField val settingKey14 = StringLookup.decode("", "")
        @JvmField val settingKey15 = StringLookup.decode("", "")
        @JvmField val settingKey16 = StringLookup.decode("", "")
        @JvmField val settingKey17 = StringLookup.decode("", "")
        @JvmField val settingKey18 = StringLookup.decode("", "")
        @JvmField val settingKey19 = StringLookup.decode("", "")
        @JvmField val settingKey20 = StringLookup.decode("", "")
        @JvmField val settingKey21 = StringLookup.decode("", "")
        @JvmField val settingKey22 = StringLookup.decode("", "")
        @JvmField val settingKey23 = StringLookup.decode("", "")
        @JvmField val settingKey24 = StringLookup.decode("", "")
        @JvmField val settingKey25 = StringLookup.decode("", "")
        @JvmField val settingKey26 = StringLookup.decode("", "")
        @JvmField val settingKey27 = StringLookup.decode("", "")
        @JvmField val settingKey28 = StringLookup.decode("", "")
        @JvmField val settingKey29 = StringLookup.decode("", "")
        @JvmField val settingKey30 = StringLookup.decode("", "")
        @JvmField val settingKey31 = StringLookup.decode("", "")
        @JvmField val settingKey32 = StringLookup.decode("", "")

        init {
            StringLookup.decode("", "")
        }

        @JvmField val settingKey33 = StringLookup.decode("", "")
        @JvmField val settingKey34 = StringLookup.decode("", "")
        @JvmField val settingKey35 = StringLookup.decode("", "")
        @JvmField val settingKey36 = StringLookup.decode("", "")
        @JvmField val settingKey37 = StringLookup.decode("", "")
        @JvmField val settingKey38 = StringLookup.decode("", "")
        @JvmField val settingKey39 = StringLookup.decode("", "")
        @JvmField val settingKey40 = StringLookup.decode("", "")
        @JvmField val settingKey41 = StringLookup.decode("", "")
        @JvmField val settingKey42 = StringLookup.decode("", "")
        @JvmField val settingKey43 = StringLookup.decode("", "")
        @JvmField val settingKey44 = StringLookup.decode("", "")
        @JvmField val settingKey45 = StringLookup.decode("", "")
        @JvmField val settingKey46 = StringLookup.decode("", "")
        @JvmField val settingKey47 = StringLookup.decode("", "")
        @JvmField val settingKey48 = StringLookup.decode("", "")
        @JvmField val settingKey49 = StringLookup.decode("", "")
        @JvmField val settingKey50 = StringLookup.decode("", "")
        @JvmField val settingKey51 = StringLookup.decode("", "")
        @JvmField val settingKey52 = StringLookup.decode("", "")
        @JvmField val settingKey53 = StringLookup.decode("", "")
        @JvmField val settingKey54 = StringLookup.decode("", "")
        @JvmField val settingKey55 = StringLookup.decode("", "")
        @JvmField val settingKey56 = StringLookup.decode("", "")
        @JvmField val settingKey57 = StringLookup.decode("", "")
        /**
         * The key read by isFeatureEnabled.
         */
        @JvmField val featureEnabledKey = StringLookup.decode("", "")
        @JvmField val settingKey59 = StringLookup.decode("", "")
        @JvmField val settingKey60 = StringLookup.decode("", "")
        @JvmField val settingKey61 = StringLookup.decode("", "")
        @JvmField val settingKey62 = StringLookup.decode("", "")
        @JvmField val settingKey63 = StringLookup.decode("", "")
        @JvmField val settingKey64 = StringLookup.decode("", "")
        @JvmField val settingKey65 = StringLookup.decode("", "")
        /**
         * The key written by setLastZoom.
         */
        @JvmField val lastZoomKey = StringLookup.decode("", "")
        @JvmField val settingKey67 = StringLookup.decode("", "")
        /**
         * The key written by setLastPageIndex.
         */
        @JvmField val lastPageIndexKey = StringLookup.decode("", "")
        @JvmField val settingKey69 = StringLookup.decode("", "")
        @JvmField val settingKey70 = StringLookup.decode("", "")
        @JvmField val settingKey71 = StringLookup.decode("", "")
        @JvmField val settingKey72 = StringLookup.decode("", "")
        @JvmField val settingKey73 = StringLookup.decode("", "")
        /**
         * The key written by setLastRotation.
         */
        @JvmField val lastRotationKey = StringLookup.decode("", "")
        /**
         * The key written by setLastScrollPosition.
         */
        @JvmField val lastScrollPositionKey = StringLookup.decode("", "")
        @JvmField val settingKey76 = StringLookup.decode("", "")
        @JvmField val settingKey77 = StringLookup.decode("", "")
        @JvmField val settingKey78 = StringLookup.decode("", "")
        /**
         * The key written by setLastSelection.
         */
        @JvmField val lastSelectionKey = StringLookup.decode("", "")
        @JvmField val settingKey80 = StringLookup.decode("", "")
        @JvmField val settingKey81 = StringLookup.decode("", "")
        @JvmField val settingKey82 = StringLookup.decode("", "")
        @JvmField val settingKey83 = StringLookup.decode("", "")
        @JvmField val settingKey84 = StringLookup.decode("", "")
        @JvmField val settingKey85 = StringLookup.decode("", "")
        /**
         * The key read by getPageLimit.
         */
        @JvmField val pageLimitKey = StringLookup.decode("", "")
        @JvmField val settingKey87 = StringLookup.decode("", "")
        @JvmField val settingKey88 = StringLookup.decode("", "")
        @JvmField val settingKey89 = StringLookup.decode("", "")
        @JvmField val settingKey90 = StringLookup.decode("", "")
        @JvmField val settingKey91 = StringLookup.decode("", "")
        @JvmField val settingKey92 = StringLookup.decode("", "")

        // The debug screens' keys, plain names of their own (utils/debug/Debug*Activity)
        const val KEY_DEBUG_VALUE = "debug_value"
        /**
         * These are compile-time constants, so their values are copied into every caller. Renaming
         * one changes the key that is stored, and values saved under the old string are no longer
         * found.
         */
        const val DELAY_KEY = "debug_delay"
        const val debugSwitchKey = "debug_switch"
        const val IAP_DEBUG_KEY = "iap_debug"
        const val SELECTED_ITEMS_KEY = "debug_selected_items"
        const val KEY_MODE = "debug_mode"

        @JvmField
        @Volatile
        var instance: SettingsStore? = null

        /** Counts the times a screen listed its choices without a recommendation (the language sheet). */
        @JvmField
        val featureUsage = FeatureUsage("language_sheet_plain_count")

        /** The account session the settings are kept for (see session.SessionHolder). */
        @JvmField var attachedSession: Any? = null

        /**
         * Replaces any session stored earlier; passing null clears it. None of SettingsStore's own
         * methods read attachedSession.
         */
        fun attach(session: Any?) {
            attachedSession = session
        }

        /** The settings, marked as loaded. */
        fun load(context: Context): SettingsStore = getInstance(context).apply { cacheLoaded = true }

        /** The settings under the name ui/listeners/CheckedChangeDispatcher 1 gives them. */
        fun get(context: Context): SettingsStore = getInstance(context)

        /**
         * Uses double-checked locking. The first check runs without the lock. The second check
         * runs inside synchronized(Factory), so two threads racing here build only one store. The
         * context from the first caller wins: if an activity calls first and a service calls
         * later, both receive the store built from the activity's application context.
         */
        fun getInstance(context: Context): SettingsStore =
            instance ?: synchronized(this) {
                instance ?: SettingsStore(context.applicationContext).also { instance = it }
            }
    }
}

/** A use counter kept in the app's preferences under [key]. */
class FeatureUsage(private val key: String) {
    /**
     * Reads the current count, defaulting to 0, and writes it back plus one. The first call stores
     * 1 and the third stores 3.
     */
    fun record(context: Context) {
        val store = PreferenceStore.getInstance(context)
        store.putInt(key, store.getInt(key, 0) + 1)
    }
}
