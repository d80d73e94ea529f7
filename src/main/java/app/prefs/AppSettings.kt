/*
 * Keeps the app's persisted settings behind one process-wide instance. Each value is read from
 * PreferenceStore the first time it is asked for and then held in a nullable field, so later reads
 * skip the store. Setters and mark methods write the new value into that field before writing it
 * to the store, so the matching getter returns it at once. Sort content and sort order are packed
 * into one stored integer. The layout getters first run a one-time migration that derives the
 * layout mode from the stored theme, while isSetupDone and canShowBanner read the store on every
 * call.
 */
package app.prefs

import android.content.Context
import app.cache.CachedData
import app.editlog.FeatureFlags
import app.sort.SortContentSetting
import app.sort.SortOrderSetting
import app.store.PreferenceStore
import strings.StringLookup
import app.theme.LayoutMode
import app.theme.ThemeMode

/**
 * Every member fetches PreferenceStore.getInstance(context) at the time of the call instead of
 * holding a store reference. When the object is built through getInstance, context is the
 * application context.
 */
class AppSettings(val context: Context) {
    init {
        StringLookup.secureString("", "")
    }

    /**
     * These are single-bit masks (bits 0, 1 and 2), so they can be OR-ed together into seenFlags
     * and tested one at a time with hasSeenFlag.
     */
    val seenFlag = 1
    val flagSecond = 2
    val flagThird = 4
    /**
     * This has the same bit value as seenFlag, but it applies to the separate viewedFlags set,
     * which is stored under its own key.
     */
    val viewedFlag = 1

    /**
     * In each cached field, null means the value has not been loaded yet. A getter fills its field
     * on first access, and the field is then kept for the life of the instance. Writes made to the
     * store by other code after that point are not seen by a getter that has already cached its
     * value.
     */
    var cachedPremiumShown: Boolean? = null
    var cachedText1: String? = null
    var cachedFlag1: Boolean? = null
    var cachedTextScale: Int? = null
    var cachedFirstLaunch: Boolean? = null
    var cachedFlag2: Boolean? = null
    var cachedFlag3: Boolean? = null
    var cachedFlag4: Boolean? = null
    var cachedGuideShown: Boolean? = null
    var cachedFlag5: Boolean? = null
    var cachedIntroShown: Boolean? = null
    var cachedFlag6: Boolean? = null
    var cachedRatingShown: Boolean? = null
    var cachedFlag7: Boolean? = null
    var cachedPromptShown: Boolean? = null
    var cachedFontScale: Float? = null
    var cachedAdsEnabled: Boolean? = null
    var cachedInt1: Int? = null
    var cachedTutorialShown: Boolean? = null
    var cachedLastOpenedId: String? = null
    var cachedFlag8: Boolean? = null
    var cachedSortIndex: Int? = null
    var cachedFlag9: Boolean? = null
    var cachedInt2: Int? = null
    var cachedFlag10: Boolean? = null
    var cachedInt3: Int? = null
    var cachedFlag11: Boolean? = null
    var cachedLong1: Long? = null
    var cachedPageIndex: Int? = null
    var cachedLastSyncTime: Long? = null
    var cachedFlag12: Boolean? = null
    var cachedSelectedTab: Int? = null
    var cachedFlag13: Boolean? = null
    var cachedInt4: Int? = null
    var cachedFlag14: Boolean? = null
    var cachedFlag15: Boolean? = null
    var cachedFlag16: Boolean? = null
    var cachedFlag17: Boolean? = null
    var cachedUpgradeShown: Boolean? = null
    var cachedLong2: Long? = null
    var cachedInt5: Int? = null
    var cachedViewerMode: Int? = null
    var cachedZoomLevel: Int? = null
    var cachedData: CachedData? = null
    var cachedLong3: Long? = null
    var cachedSortContent: SortContentSetting? = null
    var cachedLong4: Long? = null
    var cachedSortOrder: SortOrderSetting? = null
    var cachedLong5: Long? = null
    var cachedLastOpenTime: Long? = null
    var cachedLong6: Long? = null
    var cachedLong7: Long? = null
    var cachedLong8: Long? = null
    var cachedLong9: Long? = null
    var cachedLong10: Long? = null
    var cachedInstallTime: Long? = null
    var cachedLong11: Long? = null
    var cachedInt6: Int? = null
    var cachedLong12: Long? = null
    var cachedInt7: Int? = null
    var cachedFlag18: Boolean? = null
    var cachedInt8: Int? = null
    var cachedRetryCount: Int? = null
    var cachedLayoutMode: Int? = null
    var cachedLong13: Long? = null
    var cachedNightLayout: Boolean? = null
    var cachedText2: String? = null
    /**
     * This is the in-memory guard for ensureLayoutMigrated. Once it is true, the migration returns
     * at once without touching the store.
     */
    var layoutMigrated = false
    var cachedText3: String? = null
    var cachedFlag19: Boolean? = null
    var cachedPreferredLanguage: String? = null
    var cachedFlag20: Boolean? = null
    var cachedPrefCount: Int? = null
    var cachedFlag21: Boolean? = null
    var cachedPrefIndex: Int? = null
    var cachedFlag22: Boolean? = null
    var cachedLong14: Long? = null
    var cachedFlag23: Boolean? = null
    /**
     * Zero doubles as the "not loaded" marker here. hasSeenFlag reloads from the store whenever
     * this field is 0, so a stored value of 0 is re-read on each check.
     */
    var seenFlags = 0
    var cachedLaunchCount: Int? = null
    var cachedInt9: Int? = null
    var cachedFlag24: Boolean? = null
    var cachedFlag25: Boolean? = null
    var cachedViewedFlags: Int? = null
    var cachedFlag26: Boolean? = null
    var cachedFlag27: Boolean? = null
    var cachedText4: String? = null
    var cachedDarkThemeOn: Boolean? = null
    var cachedText5: String? = null

    companion object {
        /**
         * The field is volatile so that a thread taking the unsynchronized fast path in
         * getInstance sees a fully published instance.
         */
        @Volatile
        var instance: AppSettings? = null

        init {
            StringLookup.secureString("", "")
        }

        /**
         * All keys are computed once, when the companion object is initialized, in declaration
         * order. A stored value is found again only if its key resolves to the same string on
         * every run.
         */
        val installTimeKey = StringLookup.secureString("", "")
        val prefKey1 = StringLookup.secureString("", "")
        val prefKey2 = StringLookup.secureString("", "")
        val prefKey3 = StringLookup.secureString("", "")
        val sortKey = StringLookup.secureString("", "")
        val prefKey4 = StringLookup.secureString("", "")

        init {
            StringLookup.secureString("", "")
        }

        val lastOpenTimeKey = StringLookup.secureString("", "")

        init {
            StringLookup.secureString("", "")
        }

        val prefKey5 = StringLookup.secureString("", "")
        val prefKey6 = StringLookup.secureString("", "")
        val prefKey7 = StringLookup.secureString("", "")

        init {
            StringLookup.secureString("", "")
            StringLookup.secureString("", "")
        }

        val prefKey8 = StringLookup.secureString("", "")
        val themeKey = StringLookup.secureString("", "")
        val prefKey9 = StringLookup.secureString("", "")
        val prefKey10 = StringLookup.secureString("", "")
        val prefKey11 = StringLookup.secureString("", "")
        val prefKey12 = StringLookup.secureString("", "")
        val prefKey13 = StringLookup.secureString("", "")
        val prefKey14 = StringLookup.secureString("", "")
        val prefKey15 = StringLookup.secureString("", "")
        val lastFolderKey = StringLookup.secureString("", "")
        val launchCountKey = StringLookup.secureString("", "")
        val prefKey16 = StringLookup.secureString("", "")
        val prefKey17 = StringLookup.secureString("", "")
        val prefKey18 = StringLookup.secureString("", "")

        init {
            StringLookup.secureString("", "")
        }

        val prefKey19 = StringLookup.secureString("", "")
        val setupDoneKey = StringLookup.secureString("", "")
        val pageIndexKey = StringLookup.secureString("", "")
        val prefKey20 = StringLookup.secureString("", "")

        init {
            StringLookup.secureString("", "")
            StringLookup.secureString("", "")
        }

        val prefKey21 = StringLookup.secureString("", "")
        val prefKey22 = StringLookup.secureString("", "")
        val prefKey23 = StringLookup.secureString("", "")
        val startupPageKey = StringLookup.secureString("", "")
        val prefKey24 = StringLookup.secureString("", "")
        val prefKey25 = StringLookup.secureString("", "")
        val prefKey26 = StringLookup.secureString("", "")
        val prefKey27 = StringLookup.secureString("", "")
        val prefKey28 = StringLookup.secureString("", "")
        val lastFileKey = StringLookup.secureString("", "")
        val prefKey29 = StringLookup.secureString("", "")
        val prefKey30 = StringLookup.secureString("", "")
        val prefKey31 = StringLookup.secureString("", "")
        val prefKey32 = StringLookup.secureString("", "")
        val prefKey33 = StringLookup.secureString("", "")
        val bannerHiddenKey = StringLookup.secureString("", "")
        val prefKey34 = StringLookup.secureString("", "")
        val prefKey35 = StringLookup.secureString("", "")
        val darkThemeKey = StringLookup.secureString("", "")
        val premiumShownKey = StringLookup.secureString("", "")
        val prefKey36 = StringLookup.secureString("", "")
        val firstLaunchKey = StringLookup.secureString("", "")
        val prefKey37 = StringLookup.secureString("", "")
        val prefKey38 = StringLookup.secureString("", "")
        val prefKey39 = StringLookup.secureString("", "")

        init {
            StringLookup.secureString("", "")
            StringLookup.secureString("", "")
        }

        val prefKey40 = StringLookup.secureString("", "")
        val prefKey41 = StringLookup.secureString("", "")
        val viewerModeKey = StringLookup.secureString("", "")
        val zoomLevelKey = StringLookup.secureString("", "")
        val prefKey42 = StringLookup.secureString("", "")
        val prefKey43 = StringLookup.secureString("", "")
        val prefKey44 = StringLookup.secureString("", "")
        val prefKey45 = StringLookup.secureString("", "")
        val upgradeShownKey = StringLookup.secureString("", "")

        init {
            StringLookup.secureString("", "")
        }

        val prefKey46 = StringLookup.secureString("", "")
        val prefKey47 = StringLookup.secureString("", "")
        val prefKey48 = StringLookup.secureString("", "")
        val prefKey49 = StringLookup.secureString("", "")
        val prefKey50 = StringLookup.secureString("", "")
        val prefKey51 = StringLookup.secureString("", "")
        val prefKey52 = StringLookup.secureString("", "")
        val prefKey53 = StringLookup.secureString("", "")

        init {
            StringLookup.secureString("", "")
            StringLookup.secureString("", "")
            StringLookup.secureString("", "")
            StringLookup.secureString("", "")
        }

        val prefKey54 = StringLookup.secureString("", "")

        init {
            StringLookup.secureString("", "")
        }

        val prefKey55 = StringLookup.secureString("", "")
        val prefKey56 = StringLookup.secureString("", "")
        val prefKey57 = StringLookup.secureString("", "")
        val guideShownKey = StringLookup.secureString("", "")
        val introShownKey = StringLookup.secureString("", "")
        val prefKey58 = StringLookup.secureString("", "")
        val prefKey59 = StringLookup.secureString("", "")
        val ratingShownKey = StringLookup.secureString("", "")
        val promptShownKey = StringLookup.secureString("", "")
        val adsEnabledKey = StringLookup.secureString("", "")
        val tutorialShownKey = StringLookup.secureString("", "")
        val prefKey60 = StringLookup.secureString("", "")
        val retryCountKey = StringLookup.secureString("", "")
        val prefKey61 = StringLookup.secureString("", "")
        val prefKey62 = StringLookup.secureString("", "")
        val prefKey63 = StringLookup.secureString("", "")
        val preferredLanguageKey = StringLookup.secureString("", "")
        val prefCountKey = StringLookup.secureString("", "")

        init {
            StringLookup.secureString("", "")
        }

        val seenFlagsKey = StringLookup.secureString("", "")
        val prefIndexKey = StringLookup.secureString("", "")
        val prefKey64 = StringLookup.secureString("", "")
        val prefKey65 = StringLookup.secureString("", "")
        val prefKey66 = StringLookup.secureString("", "")
        val prefKey67 = StringLookup.secureString("", "")
        val textScaleKey = StringLookup.secureString("", "")
        val prefKey68 = StringLookup.secureString("", "")
        val prefKey69 = StringLookup.secureString("", "")
        val prefKey70 = StringLookup.secureString("", "")

        init {
            StringLookup.secureString("", "")
        }

        val prefKey71 = StringLookup.secureString("", "")
        val prefKey72 = StringLookup.secureString("", "")
        val prefKey73 = StringLookup.secureString("", "")
        val fontScaleKey = StringLookup.secureString("", "")
        val prefKey74 = StringLookup.secureString("", "")
        val lastSyncTimeKey = StringLookup.secureString("", "")
        val selectedTabKey = StringLookup.secureString("", "")
        val layoutModeKey = StringLookup.secureString("", "")
        val prefKey75 = StringLookup.secureString("", "")
        val nightLayoutKey = StringLookup.secureString("", "")
        val layoutMigratedKey = StringLookup.secureString("", "")
        val viewedFlagsKey = StringLookup.secureString("", "")
        val lastOpenedIdKey = StringLookup.secureString("", "")
        val sortIndexKey = StringLookup.secureString("", "")
        val prefKey76 = StringLookup.secureString("", "")
        val prefKey77 = StringLookup.secureString("", "")
        val prefKey78 = StringLookup.secureString("", "")
        val prefKey79 = StringLookup.secureString("", "")
        val prefKey80 = StringLookup.secureString("", "")
        val prefKey81 = StringLookup.secureString("", "")
        val prefKey82 = StringLookup.secureString("", "")
        val prefKey83 = StringLookup.secureString("", "")
        val prefKey84 = StringLookup.secureString("", "")
        val prefKey85 = StringLookup.secureString("", "")
        val prefKey86 = StringLookup.secureString("", "")
        val prefKey87 = StringLookup.secureString("", "")
        val prefKey88 = StringLookup.secureString("", "")

        /**
         * This uses double-checked locking. The first read avoids the lock once an instance
         * exists, and the read inside synchronized stops two threads that both saw null from
         * creating two instances.
         */
        fun getInstance(context: Context): AppSettings {
            val current = instance
            if (current == null) {
                synchronized(this) {
                    var created = instance
                    // This re-check is needed because another thread may have created and
                    // published the instance while this thread was waiting for the lock.
                    if (created == null) {
                        // The application context is stored rather than the caller's context, so
                        // every caller shares one instance built on the same long-lived context.
                        created = AppSettings(context.applicationContext)
                        instance = created
                    }
                    return created
                }
            }
            return current
        }
    }

    /**
     * When nothing is stored this returns false, and that false is cached like a stored value, so
     * the store is read at most once.
     */
    val isFirstLaunch: Boolean
        get() {
            val cached = cachedFirstLaunch
            if (cached != null) return cached
            val value = PreferenceStore.getInstance(context).getBoolean(firstLaunchKey, false)
            cachedFirstLaunch = value
            return value
        }

    /**
     * The stored code packs both sort settings into one integer: the tens digit gives the content
     * and the units digit gives the order. The decode fills both cachedSortContent and
     * cachedSortOrder, so calling this getter also primes sortOrder.
     */
    val sortContent: SortContentSetting
        get() {
            if (cachedSortContent == null) {
                // A missing key returns -1, which fails the check below. Both caches then stay
                // null, this getter returns the defaults, and the store is read again on the next
                // call.
                val code = PreferenceStore.getInstance(context).getInt(sortKey, -1)
                if (code >= 0) {
                    // The tens digit holds the content setting, the units digit the order.
                    val contentIndex = code % 100 / 10
                    // The content index is compared against the DATE and SIZE ordinals, and any
                    // other digit maps to NAME. Because of % 100, only the last two digits count,
                    // so 137 and 37 decode the same way (content 3, order 7).
                    cachedSortContent = when (contentIndex) {
                        SortContentSetting.DATE.ordinal -> SortContentSetting.DATE
                        SortContentSetting.SIZE.ordinal -> SortContentSetting.SIZE
                        else -> SortContentSetting.NAME
                    }
                    // Only the units digit is used for the order. It gives ASCENDING when it
                    // equals that constant's ordinal, and DESCENDING for any other digit.
                    val orderIndex = code % 10
                    cachedSortOrder = if (orderIndex != SortOrderSetting.ASCENDING.ordinal) SortOrderSetting.DESCENDING else SortOrderSetting.ASCENDING
                }
            }
            // NAME is returned when nothing valid has been stored, without caching it.
            return cachedSortContent ?: SortContentSetting.NAME
        }

    /**
     * This runs the same decode of the packed sort code as sortContent and fills both caches.
     * Whichever of the two getters runs first does the single store read for both.
     */
    val sortOrder: SortOrderSetting
        get() {
            if (cachedSortOrder == null) {
                val code = PreferenceStore.getInstance(context).getInt(sortKey, -1)
                if (code >= 0) {
                    // The tens digit holds the content setting, the units digit the order.
                    val contentIndex = code % 100 / 10
                    cachedSortContent = when (contentIndex) {
                        SortContentSetting.DATE.ordinal -> SortContentSetting.DATE
                        SortContentSetting.SIZE.ordinal -> SortContentSetting.SIZE
                        else -> SortContentSetting.NAME
                    }
                    val orderIndex = code % 10
                    cachedSortOrder = if (orderIndex != SortOrderSetting.ASCENDING.ordinal) SortOrderSetting.DESCENDING else SortOrderSetting.ASCENDING
                }
            }
            // With no stored code the default order is DESCENDING, while the default content in
            // sortContent is NAME.
            return cachedSortOrder ?: SortOrderSetting.DESCENDING
        }

    /**
     * A missing key yields 0, and that 0 is cached, so the store is not read again.
     */
    val prefCount: Int
        get() {
            if (cachedPrefCount == null) {
                cachedPrefCount = PreferenceStore.getInstance(context).getInt(prefCountKey, 0)
            }
            return cachedPrefCount ?: 0
        }

    val isDarkThemeOn: Boolean
        get() {
            val cached = cachedDarkThemeOn
            if (cached != null) return cached
            val value = PreferenceStore.getInstance(context).getBoolean(darkThemeKey, false)
            cachedDarkThemeOn = value
            return value
        }

    /**
     * The migration must run first. On its first pass it writes and caches the night-layout flag,
     * so this getter then returns the migrated value without reading the store.
     */
    val isNightLayout: Boolean
        get() {
            ensureLayoutMigrated()
            if (cachedNightLayout == null) {
                cachedNightLayout = PreferenceStore.getInstance(context).getBoolean(nightLayoutKey, false)
            }
            return cachedNightLayout ?: false
        }

    /**
     * This writes straight to the store. The class keeps no cache or getter for this key, so
     * nothing here needs to be invalidated.
     */
    fun setLastFolder(value: String) {
        PreferenceStore.getInstance(context).putString(lastFolderKey, value, false)
    }

    fun setLastFile(value: String) {
        PreferenceStore.getInstance(context).putString(lastFileKey, value, false)
    }

    /**
     * Every mark method sets its cache to true before persisting, so the matching getter returns
     * true even before the store write takes effect. No method in this class sets these shown
     * flags back to false.
     */
    fun markIntroShown() {
        cachedIntroShown = true
        PreferenceStore.putBoolean(PreferenceStore.getInstance(context), introShownKey, true)
    }

    fun markTutorialShown() {
        cachedTutorialShown = true
        PreferenceStore.putBoolean(PreferenceStore.getInstance(context), tutorialShownKey, true)
    }

    fun markRatingShown() {
        cachedRatingShown = true
        PreferenceStore.putBoolean(PreferenceStore.getInstance(context), ratingShownKey, true)
    }

    /**
     * Unlike the mark methods, this accepts either value. The cache and the store are updated
     * together, so isAdsEnabled reflects the change straight away.
     */
    fun setAdsEnabled(enabled: Boolean) {
        cachedAdsEnabled = enabled
        PreferenceStore.putBoolean(PreferenceStore.getInstance(context), adsEnabledKey, enabled)
    }

    fun markPromptShown() {
        cachedPromptShown = true
        PreferenceStore.putBoolean(PreferenceStore.getInstance(context), promptShownKey, true)
    }

    /**
     * This reads through the viewedFlags getter, so the stored set is loaded first and other bits
     * already saved are kept when this bit is added.
     */
    fun addViewedFlag() {
        val flags = viewedFlags
        val flag = viewedFlag
        // If the bit is already present, the method returns without writing. For example, flags 3
        // with flag 1 gives 3 and 1 = 1, so nothing changes; flags 2 becomes 3 and is stored.
        if ((flags and flag) == flag) return
        cachedViewedFlags = flags or flag
        PreferenceStore.getInstance(context).putInt(viewedFlagsKey, cachedViewedFlags ?: 0, false)
    }

    /**
     * This works on the in-memory seenFlags as it currently stands. Unlike hasSeenFlag, it does
     * not read the store first when the field is 0.
     */
    fun addSeenFlag() {
        val flags = seenFlags
        val flag = seenFlag
        if ((flags and flag) == flag) return
        seenFlags = flags or flag
        PreferenceStore.getInstance(context).putInt(seenFlagsKey, seenFlags, false)
    }

    /**
     * The value is stored under sortIndexKey, which is separate from the packed sortKey code.
     * Changing it does not affect what sortContent or sortOrder return.
     */
    fun setSortIndex(index: Int) {
        cachedSortIndex = index
        PreferenceStore.getInstance(context).putInt(sortIndexKey, index, false)
    }

    fun markPremiumShown() {
        cachedPremiumShown = true
        PreferenceStore.putBoolean(PreferenceStore.getInstance(context), premiumShownKey, true)
    }

    /**
     * The value is persisted only. Nothing in this class reads it back or caches it.
     */
    fun setStartupPage(value: Int) {
        PreferenceStore.getInstance(context).putInt(startupPageKey, value, false)
    }

    fun markUpgradeShown() {
        cachedUpgradeShown = true
        PreferenceStore.putBoolean(PreferenceStore.getInstance(context), upgradeShownKey, true)
    }

    fun setPreferredLanguage(value: String) {
        cachedPreferredLanguage = value
        PreferenceStore.getInstance(context).putString(preferredLanguageKey, value, false)
    }

    /**
     * This writes through the store's prefs object with edit().putFloat().apply() instead of a
     * PreferenceStore put helper. The cache is set first, so the value is visible before the write
     * is applied.
     */
    fun setFontScale(value: Float) {
        cachedFontScale = value
        PreferenceStore.getInstance(context).prefs.edit().putFloat(fontScaleKey, value).apply()
    }

    /**
     * This only turns the setting on. isDarkThemeOn returns true from the cache from this point
     * without reading the store.
     */
    fun markDarkThemeOn() {
        cachedDarkThemeOn = true
        PreferenceStore.putBoolean(PreferenceStore.getInstance(context), darkThemeKey, true)
    }

    /**
     * When nothing is stored, launchCount returns -1, so the first call stores 1; a stored 4
     * becomes 5. The new count is cached before it is written, so repeated calls keep counting
     * from memory.
     */
    fun incrementLaunchCount() {
        cachedLaunchCount = if (launchCount < 0) 1 else launchCount + 1
        PreferenceStore.getInstance(context).putInt(launchCountKey, cachedLaunchCount ?: 0, false)
    }

    /**
     * While seenFlags is non-zero, the check is answered from memory. For example, with seenFlags
     * 5, flag 4 is present and flag 2 is not.
     */
    fun hasSeenFlag(flag: Int): Boolean {
        if (seenFlags != 0) return (seenFlags and flag) == flag
        // A zero field is treated as not yet loaded. The stored set is read into the field before
        // testing, and any bits set in memory since then are replaced by the stored value.
        seenFlags = PreferenceStore.getInstance(context).getInt(seenFlagsKey, 0)
        return (seenFlags and flag) == flag
    }

    // Derives the layout mode once from the stored theme setting.
    fun ensureLayoutMigrated() {
        // The in-memory flag is checked first so that repeated layout reads do no store access
        // after the first pass.
        if (layoutMigrated) return
        val pref = PreferenceStore.getInstance(context)
        // If the migration has already been done on an earlier run, the current layout values are
        // left as they are in the store. The caches are not filled here, so the getters read those
        // stored values themselves.
        if (pref.getBoolean(layoutMigratedKey, false)) {
            layoutMigrated = true
            return
        }
        // A missing theme value counts as LIGHT, and only an exact match with DARK's value gives
        // the night layout.
        val isDark = pref.getInt(themeKey, ThemeMode.LIGHT.value) == ThemeMode.DARK.value
        val mode = if (isDark) LayoutMode.NIGHT else LayoutMode.DAY
        // The layout values are written before the migrated flag. If the process stops between
        // these writes, the flag is still false, and the migration runs again on the next launch.
        pref.putInt(layoutModeKey, mode.value, false)
        PreferenceStore.putBoolean(pref, nightLayoutKey, isDark)
        PreferenceStore.putBoolean(pref, layoutMigratedKey, true)
        // The caches are filled with the values just written, so layoutMode and isNightLayout skip
        // their own store reads.
        cachedLayoutMode = mode.value
        cachedNightLayout = isDark
        layoutMigrated = true
    }

    /**
     * Both conditions must hold: the feature mask with bit 6 (64) must be enabled, and the banner
     * must not be marked hidden. Because of short-circuiting, the hidden flag is read only when
     * the feature is enabled. Nothing here is cached.
     */
    fun canShowBanner(): Boolean {
        return FeatureFlags.isEnabled(context, 1L shl 6) && !PreferenceStore.getInstance(context).getBoolean(bannerHiddenKey, false)
    }

    /**
     * A missing key gives 2, which is cached and returned from then on.
     */
    val textScale: Int
        get() {
            if (cachedTextScale == null) {
                cachedTextScale = PreferenceStore.getInstance(context).getInt(textScaleKey, 2)
            }
            return cachedTextScale ?: 2
        }

    /**
     * This returns 0 when no install time has been stored. The 0 is cached, so a value stored
     * later by other code is not picked up by this instance.
     */
    val installTime: Long
        get() {
            val cached = cachedInstallTime
            if (cached != null) return cached
            val value = PreferenceStore.getInstance(context).getLong(installTimeKey, 0L)
            cachedInstallTime = value
            return value
        }

    /**
     * The same read-once pattern is used here as in the other shown flags, and markIntroShown
     * overwrites the cache directly.
     */
    val isIntroShown: Boolean
        get() {
            if (cachedIntroShown == null) {
                cachedIntroShown = PreferenceStore.getInstance(context).getBoolean(introShownKey, false)
            }
            return cachedIntroShown ?: false
        }

    val isGuideShown: Boolean
        get() {
            if (cachedGuideShown == null) {
                cachedGuideShown = PreferenceStore.getInstance(context).getBoolean(guideShownKey, false)
            }
            return cachedGuideShown ?: false
        }

    /**
     * The cache is checked through a local copy, so one read of the field decides whether the
     * store is read.
     */
    val isTutorialShown: Boolean
        get() {
            val cached = cachedTutorialShown
            if (cached != null) return cached
            val value = PreferenceStore.getInstance(context).getBoolean(tutorialShownKey, false)
            cachedTutorialShown = value
            return value
        }

    val isRatingShown: Boolean
        get() {
            if (cachedRatingShown == null) {
                cachedRatingShown = PreferenceStore.getInstance(context).getBoolean(ratingShownKey, false)
            }
            return cachedRatingShown ?: false
        }

    /**
     * A missing key means disabled, and setAdsEnabled replaces the cached value in either
     * direction.
     */
    val isAdsEnabled: Boolean
        get() {
            if (cachedAdsEnabled == null) {
                cachedAdsEnabled = PreferenceStore.getInstance(context).getBoolean(adsEnabledKey, false)
            }
            return cachedAdsEnabled ?: false
        }

    val isPromptShown: Boolean
        get() {
            if (cachedPromptShown == null) {
                cachedPromptShown = PreferenceStore.getInstance(context).getBoolean(promptShownKey, false)
            }
            return cachedPromptShown ?: false
        }

    val prefIndex: Int
        get() {
            if (cachedPrefIndex == null) {
                cachedPrefIndex = PreferenceStore.getInstance(context).getInt(prefIndexKey, 0)
            }
            return cachedPrefIndex ?: 0
        }

    val lastSyncTime: Long
        get() {
            if (cachedLastSyncTime == null) {
                cachedLastSyncTime = PreferenceStore.getInstance(context).getLong(lastSyncTimeKey, 0L)
            }
            return cachedLastSyncTime ?: 0L
        }

    val lastOpenTime: Long
        get() {
            if (cachedLastOpenTime == null) {
                cachedLastOpenTime = PreferenceStore.getInstance(context).getLong(lastOpenTimeKey, 0L)
            }
            return cachedLastOpenTime ?: 0L
        }

    val selectedTab: Int
        get() {
            if (cachedSelectedTab == null) {
                cachedSelectedTab = PreferenceStore.getInstance(context).getInt(selectedTabKey, 0)
            }
            return cachedSelectedTab ?: 0
        }

    /**
     * addViewedFlag depends on this getter to load the stored bits before it adds a new one.
     */
    val viewedFlags: Int
        get() {
            if (cachedViewedFlags == null) {
                cachedViewedFlags = PreferenceStore.getInstance(context).getInt(viewedFlagsKey, 0)
            }
            return cachedViewedFlags ?: 0
        }

    val retryCount: Int
        get() {
            if (cachedRetryCount == null) {
                cachedRetryCount = PreferenceStore.getInstance(context).getInt(retryCountKey, 0)
            }
            return cachedRetryCount ?: 0
        }

    /**
     * The store default is -1, not 0, so "never launched" can be told apart from a stored count.
     * That -1 is cached and returned, and incrementLaunchCount turns it into 1.
     */
    val launchCount: Int
        get() {
            if (cachedLaunchCount == null) {
                cachedLaunchCount = PreferenceStore.getInstance(context).getInt(launchCountKey, -1)
            }
            // The 0 fallback applies only if the cache is still null after the assignment above,
            // so this getter can return -1.
            return cachedLaunchCount ?: 0
        }

    val pageIndex: Int
        get() {
            if (cachedPageIndex == null) {
                cachedPageIndex = PreferenceStore.getInstance(context).getInt(pageIndexKey, 0)
            }
            return cachedPageIndex ?: 0
        }

    /**
     * Whatever getString returns for a missing key is cached like a stored value, so it is read
     * from the store only once.
     */
    val lastOpenedId: String
        get() {
            val cached = cachedLastOpenedId
            if (cached != null) return cached
            val value = PreferenceStore.getInstance(context).getString(lastOpenedIdKey)
            cachedLastOpenedId = value
            return value
        }

    val viewerMode: Int
        get() {
            if (cachedViewerMode == null) {
                cachedViewerMode = PreferenceStore.getInstance(context).getInt(viewerModeKey, 0)
            }
            return cachedViewerMode ?: 0
        }

    val zoomLevel: Int
        get() {
            if (cachedZoomLevel == null) {
                cachedZoomLevel = PreferenceStore.getInstance(context).getInt(zoomLevelKey, 0)
            }
            return cachedZoomLevel ?: 0
        }

    val isPremiumShown: Boolean
        get() {
            val cached = cachedPremiumShown
            if (cached != null) return cached
            val value = PreferenceStore.getInstance(context).getBoolean(premiumShownKey, false)
            cachedPremiumShown = value
            return value
        }

    /**
     * This is not cached, so each call reads the store and reflects writes made by other code.
     */
    val isSetupDone: Boolean
        get() = PreferenceStore.getInstance(context).getBoolean(setupDoneKey, false)

    /**
     * The migration runs before the cache is checked. Without it, a first run would fall back to
     * DAY even when the stored theme is dark.
     */
    val layoutMode: LayoutMode
        get() {
            ensureLayoutMigrated()
            if (cachedLayoutMode == null) {
                cachedLayoutMode = PreferenceStore.getInstance(context).getInt(layoutModeKey, LayoutMode.DAY.value)
            }
            val mode = cachedLayoutMode ?: LayoutMode.DAY.value
            // Any stored value other than NIGHT's value, including unknown ones, is reported as
            // DAY.
            return if (mode == LayoutMode.NIGHT.value) LayoutMode.NIGHT else LayoutMode.DAY
        }
}
