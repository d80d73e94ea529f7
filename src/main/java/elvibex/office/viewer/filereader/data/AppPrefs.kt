package elvibex.office.viewer.filereader.data

import android.content.Context
import android.content.pm.PackageManager
import app.locale.AppLanguage
import app.locale.currentLanguage
import app.theme.LayoutMode
import app.theme.ThemeMode
import elvibex.office.viewer.filereader.main.home.HomePageLayoutType
import elvibex.office.viewer.filereader.data.loadfile.LoadFileRepo
import elvibex.office.viewer.filereader.viewer.data.ViewFileType
import elvibex.office.viewer.filereader.viewer.data.ViewType
import prefs.PreferenceStore
import sortsettings.SortContentSetting
import sortsettings.SortOrderSetting

/**
 * The app's settings and the keys they are stored under (in prefs.PreferenceStore).
 */
class AppPrefs private constructor(val context: Context) {

    /** The home page's layout, once read. */
    var cachedViewMode: HomePageLayoutType? = null

    /** Whether the home page's folder guide has been shown, once read. */
    var cachedDirectoriesGuideShown: Boolean? = null

    /** Whether the home page's image-to-PDF guide has been shown, once read. */
    var cachedToPdfGuideShown: Boolean? = null

    fun setViewMode(mode: HomePageLayoutType) {
        cachedViewMode = mode
        PreferenceStore.getInstance(context).putInt(KEY_VIEW_MODE, mode.type)
    }

    /** How many documents the index held when last counted (the home page shows it before access). */
    fun getFileCount(): Int = PreferenceStore.getInstance(context).getInt(KEY_FILE_COUNT, 0)

    fun setFileCount(count: Int) = PreferenceStore.getInstance(context).putInt(KEY_FILE_COUNT, count)

    /** How many files the recycle bin held when last counted. */
    fun setRecycleFileCount(count: Int) = PreferenceStore.getInstance(context).putInt(KEY_RECYCLE_FILE_COUNT, count)

    /** The app's version code when it was first started on this device. */
    fun getInstallVersionCode(): Long {
        val store = PreferenceStore.getInstance(context)
        var code = store.getLong(KEY_INSTALL_VERSION_CODE, -1L)
        if (code < 0) {
            code = try {
                context.packageManager.getPackageInfo(context.packageName, 0).longVersionCode
            } catch (e: PackageManager.NameNotFoundException) {
                0L
            }
            store.putLong(KEY_INSTALL_VERSION_CODE, code)
        }
        return code
    }

    /** The app's theme (the theme dialog's upper rows). */
    var viewerMode: ThemeMode
        get() = PreferenceStore.getInstance(context).getInt(KEY_THEME_MODE, ThemeMode.LIGHT.value)
            .let { v -> ThemeMode.values().firstOrNull { it.value == v } ?: ThemeMode.LIGHT }
        set(mode) = PreferenceStore.getInstance(context).putInt(KEY_THEME_MODE, mode.value)

    /** The theme dialog's lower rows. */
    var layoutMode: LayoutMode
        get() = if (PreferenceStore.getInstance(context).getInt(KEY_LAYOUT_MODE, LayoutMode.DAY.value) == LayoutMode.NIGHT.value) LayoutMode.NIGHT else LayoutMode.DAY
        set(mode) = PreferenceStore.getInstance(context).putInt(KEY_LAYOUT_MODE, mode.value)

    /** The "new" tag on the home page's add-text tool. */
    /** The PDF reader shows one page at a time (not one under another). */
    fun isSinglePageMode(): Boolean = !lib.pdfeditor.ReaderView.continuousMode

    fun isAddTextBadgeEnabled(): Boolean = PreferenceStore.getInstance(context).getBoolean(KEY_ADD_TEXT_BADGE_ENABLED, true)

    /** What the file pickers sort by, and which way: newest first, as the file lists start. */
    fun contentType(): SortContentSetting = SortContentSetting.DATE

    fun orderType(): SortOrderSetting = SortOrderSetting.DESCENDING

    fun getSortContentType() = contentType()

    fun getSortOrderType() = orderType()

    /** The planned time of the loading dialog's bar; 0: none set, the bar's own. */
    fun delayMs(): Long = 0L

    /** True once the file index has finished a load. */
    fun isLoadFinished(): Boolean = LoadFileRepo.getInstance(context).loadFinished

    /** The PDFs are shown before the index has finished its first load: the picker shows its loading dialog. */
    /** The preferences file these settings are kept in. */
    val preferenceName: String get() = PreferenceStore.FILE_NAME

    val isFirstShowPdf: Boolean
        get() = !isLoadFinished()

    /** The viewer's layout by kind of file ([ViewType.value]) and its night colours, once read. */
    var pdfViewType: Int? = null
    var imageViewType: Int? = null
    var otherViewType: Int? = null
    private var wordViewType: ViewType? = null
    var pdfInvertColor: Boolean? = null
    var wordInvertColor: Boolean? = null
    var imageInvertColor: Boolean? = null
    var excelInvertColor: Boolean? = null
    var otherInvertColor: Boolean? = null

    fun getWordViewType(): ViewType = wordViewType ?: (
        if (PreferenceStore.getInstance(context).getInt(KEY_WORD_VIEW_TYPE, ViewType.CONTINUOUS.value) == ViewType.PAGE_BY_PAGE.value)
            ViewType.PAGE_BY_PAGE else ViewType.CONTINUOUS).also { wordViewType = it }

    fun setWordViewType(type: ViewType) {
        wordViewType = type
        PreferenceStore.getInstance(context).putInt(KEY_WORD_VIEW_TYPE, type.value)
    }

    /** Night colours on or off for one kind of file (the viewer's ordinal branches: Word, PDF, Excel, image, the rest). */
    fun setInvertColor(type: ViewFileType, invert: Boolean) {
        val key = when (type.ordinal) {
            1 -> KEY_PDF_INVERT_COLOR.also { pdfInvertColor = invert }
            0 -> KEY_WORD_INVERT_COLOR.also { wordInvertColor = invert }
            4 -> KEY_IMAGE_INVERT_COLOR.also { imageInvertColor = invert }
            2 -> KEY_EXCEL_INVERT_COLOR.also { excelInvertColor = invert }
            else -> KEY_OTHER_INVERT_COLOR.also { otherInvertColor = invert }
        }
        PreferenceStore.getInstance(context).putBoolean(key, invert)
    }

    /** The language the app is shown in (its per-app locale, else the system's). */
    fun currentLanguage(): AppLanguage = currentLanguage(context)

    fun getString(key: String, defaultValue: String): String = PreferenceStore.getInstance(context).getString(key, defaultValue)

    fun putString(key: String, value: String) = PreferenceStore.getInstance(context).putString(key, value)

    /** The language sheet's recommended-language row is shown only while this is above 0 and below 25. */
    val lastSyncTime: Long
        get() = PreferenceStore.getInstance(context).getLong(KEY_LAST_SYNC_TIME, 0L)

    /** Whether the recommended-language row was handled, once read. */
    var recommendHandled: Boolean? = null

    /** Set once the language sheet has listed its languages. */
    var pendingFlag = false

    companion object {
        /** Set once the first MediaStore query of the file index has run. */
        const val KEY_MEDIA_STORE_QUERIED = "media_store_queried"

        const val KEY_VIEW_MODE = "home_view_mode"
        const val KEY_FILE_COUNT = "home_file_count"
        const val KEY_RECYCLE_FILE_COUNT = "recycle_file_count"
        const val KEY_INSTALL_VERSION_CODE = "install_version_code"
        const val KEY_DIRECTORIES_GUIDE_SHOWN = "directories_guide_shown"
        const val KEY_TO_PDF_GUIDE_ENABLED = "to_pdf_guide_enabled"
        const val KEY_TO_PDF_GUIDE_SHOWN = "to_pdf_guide_shown"
        const val KEY_FILE_MANAGE_TIP_CLOSED = "file_manage_tip_closed"
        const val KEY_ADD_TEXT_CLICKED = "add_text_clicked"
        const val KEY_ADD_TEXT_BADGE_ENABLED = "add_text_badge_enabled"
        const val KEY_FREE_TEXT_DIALOG_SHOWN = "free_text_dialog_shown"
        const val KEY_THEME_MODE = "theme_mode"
        const val KEY_LAYOUT_MODE = "theme_layout_mode"
        const val KEY_PDF_VIEW_TYPE = "viewer_pdf_view_type"
        const val KEY_WORD_VIEW_TYPE = "viewer_word_view_type"
        const val KEY_IMAGE_VIEW_TYPE = "viewer_image_view_type"
        const val KEY_OTHER_VIEW_TYPE = "viewer_other_view_type"
        const val KEY_PDF_INVERT_COLOR = "viewer_pdf_invert_color"
        const val KEY_WORD_INVERT_COLOR = "viewer_word_invert_color"
        const val KEY_IMAGE_INVERT_COLOR = "viewer_image_invert_color"
        const val KEY_EXCEL_INVERT_COLOR = "viewer_excel_invert_color"
        const val KEY_OTHER_INVERT_COLOR = "viewer_other_invert_color"
        const val KEY_LANGUAGE = "ps_lc_code"
        const val KEY_LAST_SYNC_TIME = "last_sync_time"
        const val KEY_RECOMMEND_HANDLED = "language_recommend_handled"
        const val LANGUAGE_CHANGED = "language_changed"
        const val PENDING_KEY = "language_sheet_shown"

        @Volatile
        private var instance: AppPrefs? = null

        @JvmStatic
        fun get(context: Context): AppPrefs = getInstance(context)

        fun getInstance(context: Context): AppPrefs =
            instance ?: synchronized(this) {
                instance ?: AppPrefs(context.applicationContext).also { instance = it }
            }
    }
}
