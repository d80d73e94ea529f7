/*
 * Records usage events and their once-per-calendar-day variants. logEvent sends each event either
 * to the local log, plus an optional remote debug log, or to the analytics tracker, depending on
 * VoiceMuteChecker.voiceMuted. Each tracker compares now with a last-seen timestamp cached on
 * AppPrefs, loading it from PreferenceStore on first use. When the calendar day differs, it logs a
 * *_day event and stores the new time in both the cache and the store.
 */
package app.editlog

import android.content.Context
import app.editlog.Analytics
import app.editlog.Analytics as EventTracker
import prefs.PreferenceStore
import app.log.DebugFlags
import logging.Logger
import app.log.sendLog
import elvibex.office.viewer.filereader.data.AppPrefs
import strings.StringLookup
import app.voice.VoiceMuteChecker
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.util.Calendar

fun logEvent(content: String) {
    // When voiceMuted is true, events go to Logger and, if DebugFlags is on, also to sendLog.
    // Otherwise they go to the tracker, which drops them if no application is set.
    if (VoiceMuteChecker.voiceMuted) {
        val c = Analytics.application
        if (c != null) {
            val s1 = StringLookup.lookup("", "") + content
            if (DebugFlags.getEnabled()) {
                // Fire-and-forget on GlobalScope: the send is tied to no lifecycle, and the caller
                // neither waits for it nor sees its errors.
                GlobalScope.launch(Dispatchers.IO) {
                    sendLog(c, s1)
                }
            }
        }

        // The local log line is written even when no application is available.
        val s = StringLookup.lookup("", "") + content
        Logger.log(s)
    } else {
        val app = Analytics.application
        if (app != null) {
            EventTracker.track(app, content)
        }
    }
}

fun trackCoreToolsEnter(context: Context) {
    logEvent("core_tools_enter")

    val now = System.currentTimeMillis()
    val appSettings = AppPrefs.getInstance(context)
    // A null cache means the value has not been loaded yet. The stored long, or 0 if it was never
    // saved, is read once and kept in AppPrefs for later calls.
    val last = appSettings.lastCoreToolsEnter
        ?: PreferenceStore.getInstance(appSettings.context)
            .getLong(AppPrefs.KEY_LAST_CORE_TOOLS_ENTER, 0L)
            .also { appSettings.lastCoreToolsEnter = it }
    val cal = Calendar.getInstance()
    cal.setTimeInMillis(now)
    val calLast = Calendar.getInstance()
    calLast.setTimeInMillis(last)
    // first time on this calendar day
    val c = cal[Calendar.DAY_OF_YEAR] != calLast[Calendar.DAY_OF_YEAR] || cal[Calendar.MONTH] != calLast[Calendar.MONTH] || cal[Calendar.YEAR] != calLast[Calendar.YEAR]
    if (c) {
        logEvent("core_tools_enter_day")
        val settings = AppPrefs.getInstance(context)
        val time = System.currentTimeMillis()
        // Both the in-memory cache and the persisted store are updated, so later calls in this
        // process and after a restart agree.
        settings.lastCoreToolsEnter = time
        PreferenceStore.getInstance(settings.context).putLong(AppPrefs.KEY_LAST_CORE_TOOLS_ENTER, time)
    }
}

/**
 * Same daily scheme as trackCoreToolsEnter but with its own key, so use days are tracked apart
 * from enter days.
 */
fun trackCoreToolsUse(context: Context) {
    logEvent("core_tools_use")

    val now = System.currentTimeMillis()
    val appSettings = AppPrefs.getInstance(context)
    val last = appSettings.lastCoreToolsUse
        ?: PreferenceStore.getInstance(appSettings.context)
            .getLong(AppPrefs.KEY_LAST_CORE_TOOLS_USE, 0L)
            .also { appSettings.lastCoreToolsUse = it }
    val cal = Calendar.getInstance()
    cal.setTimeInMillis(now)
    val calLast = Calendar.getInstance()
    calLast.setTimeInMillis(last)
    // first time on this calendar day
    val c = cal[Calendar.DAY_OF_YEAR] != calLast[Calendar.DAY_OF_YEAR] || cal[Calendar.MONTH] != calLast[Calendar.MONTH] || cal[Calendar.YEAR] != calLast[Calendar.YEAR]
    if (c) {
        logEvent("core_tools_use_day")
        val settings = AppPrefs.getInstance(context)
        val time = System.currentTimeMillis()
        settings.lastCoreToolsUse = time
        PreferenceStore.getInstance(settings.context).putLong(AppPrefs.KEY_LAST_CORE_TOOLS_USE, time)
    }
}

/**
 * Unlike the other trackers, this logs nothing except on the first show of each day. The cache is
 * loaded explicitly, then read with a fallback of 0.
 */
fun trackCoreViewShow(context: Context) {
    val now = System.currentTimeMillis()
    val appSettings = AppPrefs.getInstance(context)
    if (appSettings.lastCoreViewShow == null) {
        appSettings.lastCoreViewShow = PreferenceStore.getInstance(appSettings.context)
            .getLong(AppPrefs.KEY_LAST_CORE_VIEW_SHOW, 0L)
    }
    val last = appSettings.lastCoreViewShow ?: 0L
    val cal = Calendar.getInstance()
    cal.setTimeInMillis(now)
    val calLast = Calendar.getInstance()
    calLast.setTimeInMillis(last)
    // first time on this calendar day
    val c = cal[Calendar.DAY_OF_YEAR] != calLast[Calendar.DAY_OF_YEAR] || cal[Calendar.MONTH] != calLast[Calendar.MONTH] || cal[Calendar.YEAR] != calLast[Calendar.YEAR]
    if (c) {
        logEvent("core_view_show")
        val settings = AppPrefs.getInstance(context)
        val time = System.currentTimeMillis()
        settings.lastCoreViewShow = time
        PreferenceStore.getInstance(settings.context).putLong(AppPrefs.KEY_LAST_CORE_VIEW_SHOW, time)
    }
}

/**
 * Logs core_tools_enter like trackCoreToolsEnter, but its daily check keeps its own *_DAY key.
 * Calling both trackers on one day can therefore emit core_tools_enter_day twice.
 */
fun trackToolsEnter(context: Context) {
    logEvent("core_tools_enter")

    val now = System.currentTimeMillis()
    val appSettings = AppPrefs.getInstance(context)
    val last = appSettings.lastCoreToolsEnterDay
        ?: PreferenceStore.getInstance(appSettings.context)
            .getLong(AppPrefs.KEY_LAST_CORE_TOOLS_ENTER_DAY, 0L)
            .also { appSettings.lastCoreToolsEnterDay = it }
    val cal = Calendar.getInstance()
    cal.setTimeInMillis(now)
    val calLast = Calendar.getInstance()
    calLast.setTimeInMillis(last)
    // first time on this calendar day
    val c = cal[Calendar.DAY_OF_YEAR] != calLast[Calendar.DAY_OF_YEAR] || cal[Calendar.MONTH] != calLast[Calendar.MONTH] || cal[Calendar.YEAR] != calLast[Calendar.YEAR]
    if (c) {
        logEvent("core_tools_enter_day")
        val settings = AppPrefs.getInstance(context)
        val time = System.currentTimeMillis()
        settings.lastCoreToolsEnterDay = time
        PreferenceStore.getInstance(settings.context).putLong(AppPrefs.KEY_LAST_CORE_TOOLS_ENTER_DAY, time)
    }

    // A second daily gate, with its own key, for tools_enter_day. It is independent of the core
    // gate above, so either, both or neither may fire.
    val now2 = System.currentTimeMillis()
    val appSettings2 = AppPrefs.getInstance(context)
    val last2 = appSettings2.lastToolsEnterDay
        ?: PreferenceStore.getInstance(appSettings2.context)
            .getLong(AppPrefs.KEY_LAST_TOOLS_ENTER_DAY, 0L)
            .also { appSettings2.lastToolsEnterDay = it }
    val cal2 = Calendar.getInstance()
    cal2.setTimeInMillis(now2)
    val calLast2 = Calendar.getInstance()
    calLast2.setTimeInMillis(last2)
    val c2 = cal2[Calendar.DAY_OF_YEAR] != calLast2[Calendar.DAY_OF_YEAR] || cal2[Calendar.MONTH] != calLast2[Calendar.MONTH] || cal2[Calendar.YEAR] != calLast2[Calendar.YEAR]
    if (c2) {
        logEvent("tools_enter_day")
        val settings2 = AppPrefs.getInstance(context)
        val time2 = System.currentTimeMillis()
        settings2.lastToolsEnterDay = time2
        PreferenceStore.getInstance(settings2.context).putLong(AppPrefs.KEY_LAST_TOOLS_ENTER_DAY, time2)
    }
    // tools_enter is logged on every call, after both daily checks.
    logEvent("tools_enter")
}

/**
 * Mirrors trackToolsEnter for use events: it logs core_tools_use, then runs two independent daily
 * gates on separate *_DAY keys.
 */
fun trackToolsUse(context: Context) {
    logEvent("core_tools_use")

    val now = System.currentTimeMillis()
    val appSettings = AppPrefs.getInstance(context)
    val last = appSettings.lastCoreToolsUseDay
        ?: PreferenceStore.getInstance(appSettings.context)
            .getLong(AppPrefs.KEY_LAST_CORE_TOOLS_USE_DAY, 0L)
            .also { appSettings.lastCoreToolsUseDay = it }
    val cal = Calendar.getInstance()
    cal.setTimeInMillis(now)
    val calLast = Calendar.getInstance()
    calLast.setTimeInMillis(last)
    // first time on this calendar day
    val c = cal[Calendar.DAY_OF_YEAR] != calLast[Calendar.DAY_OF_YEAR] || cal[Calendar.MONTH] != calLast[Calendar.MONTH] || cal[Calendar.YEAR] != calLast[Calendar.YEAR]
    if (c) {
        logEvent("core_tools_use_day")
        val settings = AppPrefs.getInstance(context)
        val time = System.currentTimeMillis()
        settings.lastCoreToolsUseDay = time
        PreferenceStore.getInstance(settings.context).putLong(AppPrefs.KEY_LAST_CORE_TOOLS_USE_DAY, time)
    }

    val now2 = System.currentTimeMillis()
    val appSettings2 = AppPrefs.getInstance(context)
    // Loads the cache explicitly when it is empty, then reads it with a fallback of 0, matching
    // trackCoreViewShow.
    if (appSettings2.lastToolsUseDay == null) {
        appSettings2.lastToolsUseDay = PreferenceStore.getInstance(appSettings2.context)
            .getLong(AppPrefs.KEY_LAST_TOOLS_USE_DAY, 0L)
    }
    val last2 = appSettings2.lastToolsUseDay ?: 0L
    val cal2 = Calendar.getInstance()
    cal2.setTimeInMillis(now2)
    val calLast2 = Calendar.getInstance()
    calLast2.setTimeInMillis(last2)
    val c2 = cal2[Calendar.DAY_OF_YEAR] != calLast2[Calendar.DAY_OF_YEAR] || cal2[Calendar.MONTH] != calLast2[Calendar.MONTH] || cal2[Calendar.YEAR] != calLast2[Calendar.YEAR]
    if (c2) {
        logEvent("tools_use_day")
        val settings2 = AppPrefs.getInstance(context)
        val time2 = System.currentTimeMillis()
        settings2.lastToolsUseDay = time2
        PreferenceStore.getInstance(settings2.context).putLong(AppPrefs.KEY_LAST_TOOLS_USE_DAY, time2)
    }
    // tools_use is logged on every call, after both daily checks.
    logEvent("tools_use")
}
