/*
 * Records funnel analytics events, deduplicated per date stamp held in preferences. report maps a
 * single-bit flag to an event name, clears stored state when the date stamp changes, and checks
 * either a bitmask or a comma-joined flag:detail list before logging to Analytics. The AppPrefs
 * cached fields mirror PreferenceStore: null means not yet loaded, and writes go to both.
 * reportItem adds build and state parts to the key, and rollOverDaily keeps a separate three-part
 * counter in the same preferences.
 */
package app.editlog

import elvibex.office.viewer.filereader.base.ProApplication
import strings.StringLookup
import prefs.PreferenceStore
import elvibex.office.viewer.filereader.data.AppPrefs
import app.prefs.BuildFlags
import state.PrefsHolder
import logging.Logger
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Reports funnel steps through [Analytics]. A flag is reported at most once per
 * stored date stamp; flags in [ITEM_FLAGS] are reported once per detail string instead.
 */
object FunnelReporter {

    // Flags that may be reported repeatedly, deduplicated by their detail string.
    val ITEM_FLAGS = setOf(512L, 1024L)

    var enabled: Boolean = false

    fun report(flag: Long, dedupeKey: String? = null, eventDetail: String? = null) {
        val app = ProApplication.getApplication() ?: return
        // Only the fourteen single-bit flags from 1 to 8192 are known; any other value, such as
        // the combination 3L, returns before anything is stored or logged.
        val eventName = when (flag) {
            1L -> StringLookup.resolve("", "")
            2L -> StringLookup.resolve("", "")
            4L -> StringLookup.resolve("", "")
            8L -> StringLookup.resolve("", "")
            16L -> StringLookup.resolve("", "")
            32L -> StringLookup.resolve("", "")
            64L -> StringLookup.resolve("", "")
            128L -> StringLookup.resolve("", "")
            256L -> StringLookup.resolve("", "")
            512L -> StringLookup.resolve("", "")
            1024L -> StringLookup.resolve("", "")
            2048L -> StringLookup.resolve("", "")
            4096L -> StringLookup.resolve("", "")
            8192L -> StringLookup.resolve("", "")
            else -> return
        }
        val todayDate = SimpleDateFormat(StringLookup.resolve("", ""), Locale.US).format(Date())
        val settings = AppPrefs.getInstance(app)
        val context = settings.context
        // A null cached value means it has not been loaded yet; later calls reuse the in-memory
        // copy instead of reading the store again.
        if (settings.cachedFunnelFlags == null) {
            settings.cachedFunnelFlags = PreferenceStore.getInstance(context).getLong(AppPrefs.KEY_FUNNEL_FLAGS, 0L)
        }
        var flags = settings.cachedFunnelFlags ?: 0L
        if (settings.cachedFunnelDate == null) {
            settings.cachedFunnelDate = PreferenceStore.getInstance(context).getString(AppPrefs.KEY_FUNNEL_DATE)
        }
        // A new date stamp clears the flag mask and item list in memory and in the store; the
        // local flags copy is zeroed too because it was read before the reset.
        if ((settings.cachedFunnelDate ?: "") != todayDate) {
            settings.cachedFunnelDate = todayDate
            PreferenceStore.getInstance(context).putString(AppPrefs.KEY_FUNNEL_DATE, todayDate, false)
            flags = 0L
            settings.cachedFunnelFlags = 0L
            PreferenceStore.getInstance(context).putLong(AppPrefs.KEY_FUNNEL_FLAGS, 0L)
            settings.cachedFunnelItems = ""
            PreferenceStore.getInstance(context).putString(AppPrefs.KEY_FUNNEL_ITEMS, "", false)
        }
        // Item flags are deduplicated per detail string rather than per bit; an item flag without
        // a detail falls through to the bitmask path.
        if (flag in ITEM_FLAGS && eventDetail != null) {
            val entry = "$flag:$eventDetail"
            if (settings.cachedFunnelItems == null) {
                settings.cachedFunnelItems = PreferenceStore.getInstance(context).getString(AppPrefs.KEY_FUNNEL_ITEMS)
            }
            val items = settings.cachedFunnelItems ?: ""
            if (entry in items.split(StringLookup.resolve("", ""))) return
            // Example: stored "512:a" plus entry "1024:b" becomes "512:a,1024:b".
            val value = if (items.isEmpty()) entry else "$items,$entry"
            settings.cachedFunnelItems = value
            PreferenceStore.getInstance(context).putString(AppPrefs.KEY_FUNNEL_ITEMS, value, false)
        } else {
            // Infix and binds tighter than ==, so this tests whether the bit is set: flags 5 with
            // flag 4 returns, while flag 2 is added to give 7.
            if (flags and flag == flag) return
            flags = flags or flag
            settings.cachedFunnelFlags = flags
            PreferenceStore.getInstance(context).putLong(AppPrefs.KEY_FUNNEL_FLAGS, flags)
        }
        // The event is logged only after the dedupe state has been persisted, with the dedupe key,
        // when given, appended to the event name.
        Analytics.logEvent("funnel", eventName + (dedupeKey ?: ""))
    }

    fun reportItem(flag: Long, dedupeKey: String? = null) {
        val buildPart = if (BuildFlags.enabled) StringLookup.resolve("", "") else StringLookup.resolve("", "")
        val statePart = if (PrefsHolder.active) StringLookup.resolve("", "i4YKlwhe") else StringLookup.resolve("", "")
        // The prefixed key goes into the event name, while the raw dedupeKey becomes the item
        // detail, so item deduplication ignores the build and state parts.
        report(flag, "_${buildPart}_${statePart}${dedupeKey ?: ""}", dedupeKey)
    }

    /** Advances the stored funnel sequence counter, or seeds the sequence when it is missing or malformed. */
    fun rollOverDaily() {
        // runCatching swallows any failure while reading or writing the sequence, so this never
        // throws to its caller.
        runCatching {
            val ctx = ProApplication.getApplication() ?: return
            val settings = AppPrefs.getInstance(ctx)
            if (settings.cachedFunnelSequence == null) {
                settings.cachedFunnelSequence =
                    PreferenceStore.getInstance(settings.context).getString(AppPrefs.KEY_FUNNEL_SEQUENCE)
            }
            val seq = settings.cachedFunnelSequence ?: ""
            val parts = seq.split(StringLookup.resolve("", ""))
            val lastBuildPart = parts.getOrNull(0)?.takeIf { it.isNotEmpty() }
            val lastStatePart = parts.getOrNull(1)?.takeIf { it.isNotEmpty() }
            val lastCount = parts.getOrNull(2)?.toIntOrNull()
            // A missing or empty first or second part, or a third part that is not an integer,
            // causes a fresh sequence to be seeded.
            if (lastBuildPart == null || lastStatePart == null || lastCount == null) {
                // Missing or malformed sequence: seed a new one.
                val buildPart = if (BuildFlags.enabled) StringLookup.resolve("", "") else StringLookup.resolve("", "")
                val statePart = if (PrefsHolder.active) StringLookup.resolve("", "") else StringLookup.resolve("", "")
                val newSeq = buildPart + "_" + statePart + StringLookup.resolve("", "")
                settings.setFunnelSequence(newSeq)
                StringLookup.resolve("", "")
            } else {
                // Increment the stored counter and log it.
                val newCount = lastCount + 1
                // Example: stored parts A, B and 3 are written back as A_B_4.
                val newSeq = "${lastBuildPart}_${lastStatePart}_$newCount"
                settings.setFunnelSequence(newSeq)
                Logger.log(StringLookup.resolve("", "") + newCount)
            }
        }
    }
}
