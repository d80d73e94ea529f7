/*
 * Builds and sends analytics events that pair a user tier, a file source and an edit type, each
 * carried as a key/value string pair in a Bundle. logEdit, logEvent and logOpenFile choose the
 * source and edit type and all funnel into sendEvent, which derives the tier from billing support
 * and a cached subscription flag. logEvent also consults the shared editFlags bitmask, so a
 * tracked edit kind is sent only while its bit is still clear. The three sealed classes are sets
 * of singleton objects whose value differs per object while key is common to the whole class.
 */
package app.editlog

import elvibex.office.viewer.filereader.base.ProApplication
import app.editlog.Analytics
import android.os.Bundle
import app.iap.IapBilling
import lib.common.base.activity.analytics.BaseAnalytics as EventSender
import files.FileType
import prefs.PreferenceStore
import strings.StringLookup
import java.util.concurrent.atomic.AtomicInteger

/**
 * Apart from editFlags the object keeps no state; all four methods are static so Java callers can
 * reach them without the instance.
 */
object EditLog {
    // One bit per edit type that is reported only once per process
    @JvmField
    val editFlags = AtomicInteger(0)

    /**
     * Reports the edit under the General source on every call, with none of the once-only
     * filtering that logEvent applies.
     */
    @JvmStatic
    fun logEdit(editType: EditType) {
        sendEvent(FileSource.General, editType)
    }

    @JvmStatic
    fun logEvent(editType: EditType) {
        // Only Draw, Undo, Crop, Annotate and Sign are tracked; any other type returns without
        // sending anything. Crop and Annotate share bit 8, so once either is sent the other is
        // suppressed as well. Example: a first Draw finds bit 1 clear, sets it and sends; a second
        // Draw finds bit 1 set and sends nothing.
        val flag = when (editType) {
            EditType.Draw -> 1
            EditType.Undo -> 2
            EditType.Crop, EditType.Annotate -> 8
            EditType.Sign -> 32
            else -> return
        }
        if (flag != 1 && flag != 2 && flag != 8 && flag != 16 && flag != 32) {
            return
        }
        val flags = editFlags
        // The bitmask is read before the bit is set, and the update ORs in only this bit, so bits
        // already set for other edit types stay intact.
        if ((flags.get() and flag) == 0) {
            if (flag == 1 || flag == 2 || flag == 8 || flag == 16 || flag == 32) {
                flags.getAndUpdate { it or flag }
            }
            // Edits passed through this method are always reported with the Pdf source.
            sendEvent(FileSource.Pdf, editType)
        }
    }

    /**
     * Nothing is sent when there is no application instance or when Analytics.application is null;
     * in both cases the call returns without any error.
     */
    @JvmStatic
    fun sendEvent(fileSource: FileSource, editType: EditType) {
        val application = ProApplication.getInstance()
        if (application != null) {
            val tier: UserTier
            // Tier is Free when subscriptions are not supported; otherwise Premium if the cached
            // flag is true and Standard if it is false. The preference read defaults to false, so
            // a missing stored value yields Standard.
            if (IapBilling.getInstance(application).isSubscribeSupported) {
                val billing = IapBilling.getInstance(application)
                // The subscription state is read from preferences once and cached
                if (billing.subscribedCache == null) {
                    billing.subscribedCache = PreferenceStore.getInstance(billing.context).getBoolean("", false)
                }
                val subscribed = billing.subscribedCache
                tier = if (subscribed!!) UserTier.Premium else UserTier.Standard
            } else {
                tier = UserTier.Free
            }
            // Each putString uses its class's shared key, so the bundle gets one entry each for
            // tier, source and edit type.
            val bundle = Bundle()
            bundle.putString(tier.key, tier.value)
            bundle.putString(fileSource.key, fileSource.value)
            bundle.putString(editType.key, editType.value)
            val context = Analytics.application
            if (context != null) {
                // The event name is fixed; only the bundle values tell events apart.
                EventSender.logEvent(context, "northstar", bundle, true)
            }
        }
    }

    @JvmStatic
    fun logOpenFile(fileType: FileType) {
        // As an expression with no else branch, this when must list every FileType to compile.
        // Some types map to a source of a different name: Presentation goes to Spreadsheet,
        // Audiobook to Ebook, and both Image and Ebook to Image.
        val fileSource = when (fileType) {
            FileType.Pdf -> FileSource.Pdf
            FileType.Text -> FileSource.Text
            FileType.Image, FileType.Ebook -> FileSource.Image
            FileType.Presentation -> FileSource.Spreadsheet
            FileType.Document -> FileSource.Document
            FileType.Audiobook -> FileSource.Ebook
            FileType.Compression -> FileSource.Archive
        }
        // Opening a file is always reported with the Generated edit type and is never filtered
        // through editFlags.
        sendEvent(fileSource, EditType.Generated)
    }

    /**
     * key is set in the base class, so every FileSource object sends the same key and differs only
     * by value. equals matches only the same object type and hashCode is a fixed constant per
     * object, so comparisons never touch the decoded strings.
     */
    sealed class FileSource(value: String) {
        @JvmField
        val key: String = StringLookup.decode("", "")

        @JvmField
        val value: String = value

        /**
         * Both the Image and the Ebook file types are reported under this source.
         */
        object Image : FileSource(StringLookup.decode("", "")) {
            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                return other is Image
            }

            override fun hashCode(): Int = -1820763042

            override fun toString(): String = StringLookup.decode("", "")
        }

        /**
         * Compression files are reported under this source.
         */
        object Archive : FileSource(StringLookup.decode("", "")) {
            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                return other is Archive
            }

            override fun hashCode(): Int = 2116542250

            override fun toString(): String = StringLookup.decode("", "")
        }

        /**
         * Within this object only logEdit picks this source.
         */
        object General : FileSource(StringLookup.decode("", "")) {
            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                return other is General
            }

            override fun hashCode(): Int = 2116547308

            override fun toString(): String = StringLookup.decode("", "")
        }

        object Text : FileSource(StringLookup.decode("", "")) {
            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                return other is Text
            }

            override fun hashCode(): Int = 2116548059

            override fun toString(): String = StringLookup.decode("", "")
        }

        /**
         * Used both for opened Pdf files and for every edit that logEvent sends.
         */
        object Pdf : FileSource(StringLookup.decode("", "")) {
            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                return other is Pdf
            }

            override fun hashCode(): Int = 2116548697

            override fun toString(): String = StringLookup.decode("", "")
        }

        /**
         * Audiobook files map here, while the Ebook file type goes to Image instead.
         */
        object Ebook : FileSource(StringLookup.decode("", "")) {
            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                return other is Ebook
            }

            override fun hashCode(): Int = 2116551115

            override fun toString(): String = StringLookup.decode("", "")
        }

        object Document : FileSource(StringLookup.decode("", "")) {
            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                return other is Document
            }

            override fun hashCode(): Int = 2116553175

            override fun toString(): String = StringLookup.decode("", "")
        }

        /**
         * Presentation files are reported under this source.
         */
        object Spreadsheet : FileSource(StringLookup.decode("", "")) {
            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                return other is Spreadsheet
            }

            override fun hashCode(): Int = 1188719747

            override fun toString(): String = StringLookup.decode("", "")
        }
    }

    /**
     * As with FileSource, key is common to all tiers and value distinguishes Free, Standard and
     * Premium.
     */
    sealed class UserTier(value: String) {
        @JvmField
        val key: String = StringLookup.decode("", "")

        @JvmField
        val value: String = value

        /**
         * Chosen whenever billing reports subscriptions unsupported, whatever the stored flag
         * holds.
         */
        object Free : UserTier(StringLookup.decode("", "")) {
            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                return other is Free
            }

            override fun hashCode(): Int = 1999642534

            override fun toString(): String = StringLookup.decode("", "")
        }

        /**
         * Chosen when subscriptions are supported and the cached flag is false.
         */
        object Standard : UserTier(StringLookup.decode("", "")) {
            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                return other is Standard
            }

            override fun hashCode(): Int = 1999924230

            override fun toString(): String = StringLookup.decode("", "")
        }

        /**
         * Chosen when subscriptions are supported and the cached flag is true.
         */
        object Premium : UserTier(StringLookup.decode("", "")) {
            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                return other is Premium
            }

            override fun hashCode(): Int = 1872302092

            override fun toString(): String = StringLookup.decode("", "")
        }
    }

    /**
     * Every edit type shares one key. logEvent tracks five of them; the rest reach sendEvent
     * through logEdit or, for Generated, through logOpenFile.
     */
    sealed class EditType(value: String) {
        @JvmField
        val key: String = StringLookup.decode("", "")

        @JvmField
        val value: String = value

        /**
         * Shares bit 8 with Crop in logEvent, so sending one blocks the other.
         */
        object Annotate : EditType(StringLookup.decode("", "")) {
            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                return other is Annotate
            }

            override fun hashCode(): Int = -2028016944

            override fun toString(): String = StringLookup.decode("", "")
        }

        /**
         * Tracked under bit 1 in logEvent.
         */
        object Draw : EditType(StringLookup.decode("", "")) {
            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                return other is Draw
            }

            override fun hashCode(): Int = -1409193148

            override fun toString(): String = StringLookup.decode("", "")
        }

        object Generic : EditType(StringLookup.decode("", "")) {
            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                return other is Generic
            }

            override fun hashCode(): Int = -1370924808

            override fun toString(): String = StringLookup.decode("", "")
        }

        object Highlight : EditType(StringLookup.decode("", "")) {
            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                return other is Highlight
            }

            override fun hashCode(): Int = -1259242478

            override fun toString(): String = StringLookup.decode("", "")
        }

        object Crop : EditType(StringLookup.decode("", "")) {
            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                return other is Crop
            }

            override fun hashCode(): Int = 830373869

            override fun toString(): String = StringLookup.decode("", "")
        }

        /**
         * Tracked under bit 32 in logEvent; no edit type there is mapped to bit 16.
         */
        object Sign : EditType(StringLookup.decode("", "")) {
            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                return other is Sign
            }

            override fun hashCode(): Int = -1409049063

            override fun toString(): String = StringLookup.decode("", "")
        }

        object Redo : EditType(StringLookup.decode("", "")) {
            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                return other is Redo
            }

            override fun hashCode(): Int = 505540973

            override fun toString(): String = StringLookup.decode("", "")
        }

        object Insert : EditType(StringLookup.decode("", "")) {
            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                return other is Insert
            }

            override fun hashCode(): Int = -988383109

            override fun toString(): String = StringLookup.decode("", "")
        }

        object Delete : EditType(StringLookup.decode("", "")) {
            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                return other is Delete
            }

            override fun hashCode(): Int = -724496798

            override fun toString(): String = StringLookup.decode("", "")
        }

        object Reorder : EditType(StringLookup.decode("", "")) {
            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                return other is Reorder
            }

            override fun hashCode(): Int = -871769536

            override fun toString(): String = StringLookup.decode("", "")
        }

        object Resize : EditType(StringLookup.decode("", "")) {
            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                return other is Resize
            }

            override fun hashCode(): Int = -721769197

            override fun toString(): String = StringLookup.decode("", "")
        }

        object Rotate : EditType(StringLookup.decode("", "")) {
            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                return other is Rotate
            }

            override fun hashCode(): Int = -1774005378

            override fun toString(): String = StringLookup.decode("", "")
        }

        /**
         * logOpenFile sends this type for every opened file.
         */
        object Generated : EditType(StringLookup.decode("", "")) {
            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                return other is Generated
            }

            override fun hashCode(): Int = -1408695764

            override fun toString(): String = StringLookup.decode("", "")
        }

        object Save : EditType(StringLookup.decode("", "")) {
            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                return other is Save
            }

            override fun hashCode(): Int = -1408667885

            override fun toString(): String = StringLookup.decode("", "")
        }

        /**
         * Tracked under bit 2 in logEvent.
         */
        object Undo : EditType(StringLookup.decode("", "")) {
            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                return other is Undo
            }

            override fun hashCode(): Int = -1408661933

            override fun toString(): String = StringLookup.decode("", "")
        }

        object Export : EditType(StringLookup.decode("", "")) {
            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                return other is Export
            }

            override fun hashCode(): Int = -718633660

            override fun toString(): String = StringLookup.decode("", "")
        }

        /**
         * logEvent ignores this type, while logEdit sends it on every call.
         */
        object Erase : EditType(StringLookup.decode("", "")) {
            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                return other is Erase
            }

            override fun hashCode(): Int = -2123648545

            override fun toString(): String = StringLookup.decode("", "")
        }
    }
}

/** Logs a document's open with its session's [state] (`app/ui/handlers/ViewActionRunnable` 22). */
fun logFileOpen(state: app.state.SessionState) = Analytics.logEvent("file_open", state.name.lowercase())
