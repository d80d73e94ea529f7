/*
 * FontCatalog is a singleton that keeps the list of downloadable font families, turns a stored
 * family string into a label the user sees, and sends font tasks and download failures onto the
 * main thread. loadFamilies fills the shared families list once from a fixed table of rows. It
 * sorts the rows with FieldComparator(0), gives each family file paths under a Fonts directory,
 * and sets each family's installed state from the files on disk. getDisplayName scans that same
 * list, so it finds registered families only after loadFamilies has run; before that it returns
 * the input string unchanged. The coroutine entry points create a new main-thread scope on each
 * call, and jobs and typefaceCache are concurrent maps that several callers share.
 */
package app.fonts

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.Job

import kotlinx.coroutines.flow.MutableSharedFlow

import kotlinx.coroutines.Dispatchers

import android.content.Context
import android.util.Log

import app.core.TaskWrapper
import app.pdf.signedit.SignEditTarget
import app.storage.FileCacheUtils

import java.io.File
import java.util.concurrent.ConcurrentHashMap
import strings.StringLookup
import elvibex.office.viewer.filereader.R

object FontCatalog {

    init {
        StringLookup.d("", "")
    }

    /**
     * The suffix is appended to each family's base name to form markerPath. In loadFamilies, if a
     * file exists at that path, the family is marked NOT_INSTALLED even when its main font file is
     * present.
     */
    @JvmField
    val suffix: String = StringLookup.d("", "")

    /**
     * A MutableSharedFlow created with default arguments has no replay and no buffer. emit
     * therefore suspends until every current subscriber has taken the value, and a value emitted
     * while there are no collectors is dropped.
     */
    @JvmField
    val mutableEvents: MutableSharedFlow<Any?> = MutableSharedFlow()

    /**
     * This is the same instance as mutableEvents, typed as mutable, not a read-only view, so any
     * holder of it can emit as well as collect.
     */
    @JvmField
    val events: MutableSharedFlow<Any?> = mutableEvents

    /**
     * The list is filled only by loadFamilies and only while it is empty, in sorted row order.
     * That order decides which family getDisplayName matches first when two families share a name.
     */
    @JvmField
    val families: ArrayList<FontFamily> = ArrayList()

    /**
     * Keys are strings and values are coroutine Jobs. As with any ConcurrentHashMap, null keys or
     * values throw instead of being stored.
     */
    @JvmField
    val jobs = ConcurrentHashMap<String, Job>()

    /** The catalog itself, as the download jobs name it. */
    @JvmField
    val instance: FontCatalog = this

    /** The families being fetched, by name. */
    @JvmField
    val typefaceCache = ConcurrentHashMap<String, FontFamily>()

    /** A download of the family ended without its files: the download says why and the one who asked hears it. */
    @JvmStatic
    fun downloadFamily(downloader: FontDownloader, reason: AttributeReader, request: TaskWrapper) {
        // setStatus runs right away on the caller's thread, while onFailure is queued on the main
        // dispatcher. The downloader therefore already carries the reason by the time the target's
        // callback runs.
        downloader.setStatus(reason)
        // Each call builds a new CoroutineScope that is not tied to any lifecycle, so nothing
        // cancels the callback. If request.target is not a SignEditTarget, the cast throws
        // ClassCastException inside the launched coroutine, not in this method.
        CoroutineScope(Dispatchers.Main).launch { (request.target as SignEditTarget).onFailure(downloader, reason) }
    }

    @JvmStatic
    fun logDebug(msg: String) {
        // The tag is computed from StringLookup on every call, and the message is written at debug
        // priority.
        Log.d(StringLookup.d("", ""), msg)
    }

    @JvmStatic
    fun launchFamilyTask(family: FontFamily, context: FontActionContext, didChange: TaskWrapper) {
        // The unchecked cast means the compiler does not check CellOverlay's signature. The block
        // is launched on the main dispatcher in a new, unowned scope, with family, didChange,
        // context and a trailing null passed to it.
        @Suppress("UNCHECKED_CAST")
        CoroutineScope(Dispatchers.Main).launch(block = CellOverlay(family, didChange, context, null) as suspend CoroutineScope.() -> Unit)
    }

    @JvmStatic
    fun getDisplayName(context: Context, familyRes: String?): String {
        // A null or zero-length input does not reach the family scan and always yields the
        // localized default font label. For example, both null and "" return the font_default
        // string.
        if (familyRes == null || familyRes.length == 0) return context.getString(R.string.font_default)
        // One fixed value from StringLookup maps to the system font label before any registered
        // family is checked.
        if (familyRes == StringLookup.d("", "")) return context.getString(R.string.font_system)
        var localFamilyRes = familyRes
        var registeredFamily: FontFamily? = null
        // This is a linear scan over families that compares the input against four name fields of
        // each row. The first family whose primary, full, preferred or Windows family name equals
        // the input wins, and break stops the loop there.
        for (fontFamily in families) {
            if (fontFamily.row.names.primaryName == localFamilyRes || fontFamily.row.names.fullFamilyName == localFamilyRes ||
                fontFamily.row.names.preferredFamilyName == localFamilyRes || fontFamily.row.names.windowsFamilyName == localFamilyRes
            ) {
                registeredFamily = fontFamily
                break
            }
        }
        // A match returns the localized string from that row's nameRes. Otherwise the caller's own
        // string comes back as is: "Foo" with no matching family returns "Foo", and an empty
        // families list behaves the same way.
        return registeredFamily?.row?.let { context.getString(it.nameRes) } ?: localFamilyRes
    }

    @JvmStatic
    fun loadFamilies(context: Context): ArrayList<FontFamily> {
        // The guard means the directory setup, row table and file checks run only while the list
        // is empty. Later calls return the existing families without rechecking files, so the
        // states set here are not refreshed by this method.
        if (families.isEmpty())
        {
            // Prefer the external directory, fall back to the internal files directory
            var fontDir: File? = null
            // The code handles a null result by falling back to a directory under
            // context.filesDir.
            val externalDir = FileCacheUtils.getExternalDir(context, null)
            if (externalDir != null) {
                fontDir = File(externalDir, "Fonts")
            }
            // fontDir can be null here only when getExternalDir returned null, because the
            // external branch always assigns it.
            if (fontDir == null) {
                fontDir = File(context.filesDir, "Fonts")
            }
            // The booleans returned by mkdirs are not checked. Paths are built from fontDir below
            // whether or not the directory now exists.
            if (!fontDir.exists()) {
                fontDir.mkdirs()
                if (!fontDir.isDirectory) {
                    fontDir.mkdirs()
                }
            }
            // File.getAbsolutePath adds no trailing separator for a non-root path, so the paths
            // below are plain concatenations. Any separator between the directory and the file
            // name has to come from row.baseName: with absolutePath "/x/Fonts", the base path is
            // "/x/Fonts" followed directly by baseName.
            val absolutePath = fontDir.absolutePath

            // The order of rows in this table does not matter, because
            // sortedWith(FieldComparator(0)) reorders them before the loop. That sorted order is
            // the order in which families are added, and so the order getDisplayName searches.
            for (row in listOf(*arrayOf(
                RowWrapper(
                    StringLookup.d("", ""),
                    TextWatcherAdapter(StringLookup.d("", ""), StringLookup.d("", ""), StringLookup.d("", ""), StringLookup.d("", "")),
                    R.string.font_family_01,
                    R.drawable.font_preview_01,
                    StringLookup.d("", ""),
                    StringLookup.d("", ""),
                    StringLookup.d("", ""),
                    StringLookup.d("", ""),
                    StringLookup.d("", ""),
                    StringLookup.d("", ""),
                    StringLookup.d("", "")
                ),
                RowWrapper(
                    StringLookup.d("", ""),
                    TextWatcherAdapter(StringLookup.d("", ""), StringLookup.d("", ""), StringLookup.d("", ""), StringLookup.d("", "")),
                    R.string.font_family_02,
                    R.drawable.font_preview_02,
                    StringLookup.d("", ""),
                    StringLookup.d("", ""),
                    StringLookup.d("", ""),
                    StringLookup.d("", ""),
                    StringLookup.d("", ""),
                    StringLookup.d("", ""),
                    StringLookup.d("", "")
                ),
                RowWrapper(
                    StringLookup.d("", ""),
                    TextWatcherAdapter(StringLookup.d("", ""), StringLookup.d("", ""), StringLookup.d("", ""), StringLookup.d("", "")),
                    R.string.font_family_03,
                    R.drawable.font_preview_03,
                    StringLookup.d("", ""),
                    StringLookup.d("", ""),
                    StringLookup.d("", ""),
                    StringLookup.d("", ""),
                    StringLookup.d("", ""),
                    StringLookup.d("", ""),
                    StringLookup.d("", "")
                ),
                RowWrapper(
                    StringLookup.d("", ""),
                    TextWatcherAdapter(StringLookup.d("", ""), StringLookup.d("", ""), StringLookup.d("", ""), StringLookup.d("", "")),
                    R.string.font_family_07,
                    R.drawable.font_preview_07,
                    StringLookup.d("", ""),
                    StringLookup.d("", ""),
                    StringLookup.d("", ""),
                    StringLookup.d("", ""),
                    StringLookup.d("", ""),
                    StringLookup.d("", ""),
                    StringLookup.d("", "")
                ),
                RowWrapper(
                    StringLookup.d("", ""),
                    TextWatcherAdapter(StringLookup.d("", ""), StringLookup.d("", "")),
                    R.string.font_family_08,
                    R.drawable.font_preview_08,
                    StringLookup.d("", ""),
                    StringLookup.d("", ""),
                    StringLookup.d("", ""),
                    StringLookup.d("", ""),
                    StringLookup.d("", "")
                ),
                RowWrapper(
                    StringLookup.d("", ""),
                    TextWatcherAdapter(StringLookup.d("", ""), StringLookup.d("", "")),
                    R.string.font_family_09,
                    R.drawable.font_preview_09,
                    StringLookup.d("", ""),
                    StringLookup.d("", ""),
                    StringLookup.d("", ""),
                    StringLookup.d("", ""),
                    StringLookup.d("", "")
                ),
                RowWrapper(
                    StringLookup.d("", ""),
                    TextWatcherAdapter(StringLookup.d("", ""), StringLookup.d("", "")),
                    R.string.font_family_13,
                    R.drawable.font_preview_15,
                    StringLookup.d("", ""),
                    StringLookup.d("", ""),
                    StringLookup.d("", ""),
                    StringLookup.d("", ""),
                    StringLookup.d("", "")
                ),
                RowWrapper(
                    StringLookup.d("", ""),
                    TextWatcherAdapter(StringLookup.d("", ""), StringLookup.d("", "")),
                    R.string.font_family_14,
                    R.drawable.font_preview_12,
                    StringLookup.d("", ""),
                    StringLookup.d("", ""),
                    StringLookup.d("", ""),
                    StringLookup.d("", ""),
                    StringLookup.d("", "")
                ),
                RowWrapper(
                    StringLookup.d("", ""),
                    TextWatcherAdapter(StringLookup.d("", ""), StringLookup.d("", "")),
                    R.string.font_family_15,
                    R.drawable.font_preview_13,
                    StringLookup.d("", ""),
                    StringLookup.d("", ""),
                    StringLookup.d("", ""),
                    StringLookup.d("", ""),
                    StringLookup.d("", "")
                ),
                RowWrapper(
                    StringLookup.d("", ""),
                    TextWatcherAdapter(StringLookup.d("", ""), StringLookup.d("", "")),
                    R.string.font_family_12,
                    R.drawable.font_preview_14,
                    StringLookup.d("", ""),
                    StringLookup.d("", ""),
                    StringLookup.d("", ""),
                    StringLookup.d("", ""),
                    StringLookup.d("", "")
                ),
                RowWrapper(
                    StringLookup.d("", ""),
                    TextWatcherAdapter(StringLookup.d("", ""), StringLookup.d("", ""), StringLookup.d("", ""), StringLookup.d("", "")),
                    R.string.font_family_04,
                    R.drawable.font_preview_04,
                    StringLookup.d("", ""),
                    StringLookup.d("", ""),
                    StringLookup.d("", ""),
                    StringLookup.d("", ""),
                    StringLookup.d("", ""),
                    StringLookup.d("", ""),
                    StringLookup.d("", "")
                ),
                RowWrapper(
                    StringLookup.d("", ""),
                    TextWatcherAdapter(StringLookup.d("", ""), StringLookup.d("", ""), StringLookup.d("", ""), StringLookup.d("", "")),
                    R.string.font_family_05,
                    R.drawable.font_preview_05,
                    StringLookup.d("", ""),
                    StringLookup.d("", ""),
                    StringLookup.d("", ""),
                    StringLookup.d("", ""),
                    StringLookup.d("", ""),
                    StringLookup.d("", ""),
                    StringLookup.d("", "")
                ),
                RowWrapper(
                    StringLookup.d("", ""),
                    TextWatcherAdapter(StringLookup.d("", ""), StringLookup.d("", ""), StringLookup.d("", ""), StringLookup.d("", "")),
                    R.string.font_family_06,
                    R.drawable.font_preview_06,
                    StringLookup.d("", ""),
                    StringLookup.d("", ""),
                    StringLookup.d("", ""),
                    StringLookup.d("", ""),
                    StringLookup.d("", ""),
                    StringLookup.d("", ""),
                    StringLookup.d("", "")
                ),
                RowWrapper(
                    StringLookup.d("", ""),
                    TextWatcherAdapter(StringLookup.d("", ""), StringLookup.d("", ""), StringLookup.d("", ""), StringLookup.d("", "")),
                    R.string.font_family_10,
                    R.drawable.font_preview_10,
                    StringLookup.d("", ""),
                    StringLookup.d("", ""),
                    StringLookup.d("", ""),
                    StringLookup.d("", ""),
                    StringLookup.d("", ""),
                    StringLookup.d("", ""),
                    StringLookup.d("", "")
                ),
                RowWrapper(
                    StringLookup.d("", ""),
                    TextWatcherAdapter(StringLookup.d("", ""), StringLookup.d("", ""), StringLookup.d("", ""), StringLookup.d("", "")),
                    R.string.font_family_11,
                    R.drawable.font_preview_11,
                    StringLookup.d("", ""),
                    StringLookup.d("", ""),
                    StringLookup.d("", ""),
                    StringLookup.d("", ""),
                    StringLookup.d("", ""),
                    StringLookup.d("", ""),
                    StringLookup.d("", "")
                ),
                RowWrapper(
                    StringLookup.d("", ""),
                    TextWatcherAdapter(StringLookup.d("", ""), StringLookup.d("", ""), StringLookup.d("", ""), StringLookup.d("", "")),
                    R.string.font_family_16,
                    R.drawable.font_preview_16,
                    StringLookup.d("", ""),
                    StringLookup.d("", ""),
                    StringLookup.d("", ""),
                    StringLookup.d("", ""),
                    StringLookup.d("", ""),
                    StringLookup.d("", ""),
                    StringLookup.d("", "")
                )
            )).sortedWith(FieldComparator(0) as Comparator<RowWrapper>)) {
                // Each row becomes exactly one FontFamily, which keeps a reference to the row.
                // getDisplayName later reads the row's names and nameRes through that reference.
                val fontFamily = FontFamily(row)
                val baseName = row.baseName
                // Every path starts with the same directory plus the row's base name. The marker
                // path and the main file path differ only in what is appended after it.
                fontFamily.basePath = absolutePath + baseName
                fontFamily.markerPath = absolutePath + baseName + suffix
                fontFamily.mainFilePath = absolutePath + baseName + row.mainFile
                val italic = row.italicFile
                // The italic, bold and bold-italic files are optional per row. When a row gives
                // none, the matching path field is not assigned here and keeps whatever value
                // FontFamily starts with.
                if (italic != null) {
                    fontFamily.italicPath = "${absolutePath}${baseName}${italic}"
                }
                val bold = row.boldFile
                if (bold != null) {
                    fontFamily.boldPath = "${absolutePath}${baseName}${bold}"
                }
                val boldItalic = row.boldItalicFile
                if (boldItalic != null) {
                    fontFamily.boldItalicPath = "${absolutePath}${baseName}${boldItalic}"
                }
                // A family is INSTALLED only when the main file exists and the marker file does
                // not. Main present with marker present gives NOT_INSTALLED, and main missing
                // gives NOT_INSTALLED whatever the marker's state. The italic and bold files are
                // not checked.
                fontFamily.setState(if (File(fontFamily.mainFilePath)
                        .exists() && !File(fontFamily.markerPath)
                        .exists()
                ) DecorViewCallback.INSTALLED else DecorViewCallback.NOT_INSTALLED)
                families.add(fontFamily)
            }
        }
        // This returns the shared families list itself, not a copy, so changes a caller makes to
        // it also change what getDisplayName searches.
        return families
    }

}
