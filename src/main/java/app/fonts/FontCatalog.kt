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

object FontCatalog {

    init {
        StringLookup.d("", "")
    }

    @JvmField
    val suffix: String = StringLookup.d("", "")

    @JvmField
    val mutableEvents: MutableSharedFlow<Any?> = MutableSharedFlow()

    @JvmField
    val events: MutableSharedFlow<Any?> = mutableEvents

    @JvmField
    val families: ArrayList<FontFamily> = ArrayList()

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
        downloader.setStatus(reason)
        CoroutineScope(Dispatchers.Main).launch { (request.target as SignEditTarget).onFailure(downloader, reason) }
    }

    @JvmStatic
    fun logDebug(msg: String) {
        Log.d(StringLookup.d("", ""), msg)
    }

    @JvmStatic
    fun launchFamilyTask(family: FontFamily, context: FontActionContext, didChange: TaskWrapper) {
        @Suppress("UNCHECKED_CAST")
        CoroutineScope(Dispatchers.Main).launch(block = CellOverlay(family, didChange, context, null) as suspend CoroutineScope.() -> Unit)
    }

    @JvmStatic
    fun getDisplayName(context: Context, familyRes: String?): String {
        if (familyRes == null || familyRes.length == 0) return context.getString(2131952930)
        if (familyRes == StringLookup.d("", "")) return context.getString(2131952347)
        var localFamilyRes = familyRes
        var registeredFamily: FontFamily? = null
        for (fontFamily in families) {
            if (fontFamily.row.names.primaryName == localFamilyRes || fontFamily.row.names.fullFamilyName == localFamilyRes ||
                fontFamily.row.names.preferredFamilyName == localFamilyRes || fontFamily.row.names.windowsFamilyName == localFamilyRes
            ) {
                registeredFamily = fontFamily
                break
            }
        }
        return registeredFamily?.row?.let { context.getString(it.nameRes) } ?: localFamilyRes
    }

    @JvmStatic
    fun loadFamilies(context: Context): ArrayList<FontFamily> {
        if (families.isEmpty())
        {
            // Prefer the external directory, fall back to the internal files directory
            var fontDir: File? = null
            val externalDir = FileCacheUtils.getExternalDir(context, null)
            if (externalDir != null) {
                fontDir = File(externalDir, "Fonts")
            }
            if (fontDir == null) {
                fontDir = File(context.filesDir, "Fonts")
            }
            if (!fontDir.exists()) {
                fontDir.mkdirs()
                if (!fontDir.isDirectory) {
                    fontDir.mkdirs()
                }
            }
            val absolutePath = fontDir.absolutePath

            for (row in listOf(*arrayOf(
                RowWrapper(
                    StringLookup.d("", ""),
                    TextWatcherAdapter(StringLookup.d("", ""), StringLookup.d("", ""), StringLookup.d("", ""), StringLookup.d("", "")),
                    2131952512,
                    2131231519,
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
                    2131952513,
                    2131231637,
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
                    2131952514,
                    2131231699,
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
                    2131952518,
                    2131231774,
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
                    2131952519,
                    2131231775,
                    StringLookup.d("", ""),
                    StringLookup.d("", ""),
                    StringLookup.d("", ""),
                    StringLookup.d("", ""),
                    StringLookup.d("", "")
                ),
                RowWrapper(
                    StringLookup.d("", ""),
                    TextWatcherAdapter(StringLookup.d("", ""), StringLookup.d("", "")),
                    2131952520,
                    2131231776,
                    StringLookup.d("", ""),
                    StringLookup.d("", ""),
                    StringLookup.d("", ""),
                    StringLookup.d("", ""),
                    StringLookup.d("", "")
                ),
                RowWrapper(
                    StringLookup.d("", ""),
                    TextWatcherAdapter(StringLookup.d("", ""), StringLookup.d("", "")),
                    2131952524,
                    2131231920,
                    StringLookup.d("", ""),
                    StringLookup.d("", ""),
                    StringLookup.d("", ""),
                    StringLookup.d("", ""),
                    StringLookup.d("", "")
                ),
                RowWrapper(
                    StringLookup.d("", ""),
                    TextWatcherAdapter(StringLookup.d("", ""), StringLookup.d("", "")),
                    2131952525,
                    2131231917,
                    StringLookup.d("", ""),
                    StringLookup.d("", ""),
                    StringLookup.d("", ""),
                    StringLookup.d("", ""),
                    StringLookup.d("", "")
                ),
                RowWrapper(
                    StringLookup.d("", ""),
                    TextWatcherAdapter(StringLookup.d("", ""), StringLookup.d("", "")),
                    2131952526,
                    2131231918,
                    StringLookup.d("", ""),
                    StringLookup.d("", ""),
                    StringLookup.d("", ""),
                    StringLookup.d("", ""),
                    StringLookup.d("", "")
                ),
                RowWrapper(
                    StringLookup.d("", ""),
                    TextWatcherAdapter(StringLookup.d("", ""), StringLookup.d("", "")),
                    2131952523,
                    2131231919,
                    StringLookup.d("", ""),
                    StringLookup.d("", ""),
                    StringLookup.d("", ""),
                    StringLookup.d("", ""),
                    StringLookup.d("", "")
                ),
                RowWrapper(
                    StringLookup.d("", ""),
                    TextWatcherAdapter(StringLookup.d("", ""), StringLookup.d("", ""), StringLookup.d("", ""), StringLookup.d("", "")),
                    2131952515,
                    2131231707,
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
                    2131952516,
                    2131231735,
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
                    2131952517,
                    2131231736,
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
                    2131952521,
                    2131231778,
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
                    2131952522,
                    2131231844,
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
                    2131952527,
                    2131231921,
                    StringLookup.d("", ""),
                    StringLookup.d("", ""),
                    StringLookup.d("", ""),
                    StringLookup.d("", ""),
                    StringLookup.d("", ""),
                    StringLookup.d("", ""),
                    StringLookup.d("", "")
                )
            )).sortedWith(FieldComparator(0) as Comparator<RowWrapper>)) {
                val fontFamily = FontFamily(row)
                val baseName = row.baseName
                fontFamily.basePath = absolutePath + baseName
                fontFamily.markerPath = absolutePath + baseName + suffix
                fontFamily.mainFilePath = absolutePath + baseName + row.mainFile
                val italic = row.italicFile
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
                fontFamily.setState(if (File(fontFamily.mainFilePath)
                        .exists() && !File(fontFamily.markerPath)
                        .exists()
                ) DecorViewCallback.INSTALLED else DecorViewCallback.NOT_INSTALLED)
                families.add(fontFamily)
            }
        }
        return families
    }

}
