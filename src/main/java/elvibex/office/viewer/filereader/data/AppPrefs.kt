package elvibex.office.viewer.filereader.data

import android.content.Context
import android.content.pm.PackageManager
import app.locale.AppLanguage
import app.locale.currentLanguage
import app.theme.LayoutMode
import app.theme.ThemeMode
import app.home2.LayoutType
import elvibex.office.viewer.filereader.data.loadfile.LoadFileRepo
import elvibex.office.viewer.filereader.viewer.data.ViewFileType
import elvibex.office.viewer.filereader.viewer.data.ViewType
import prefs.PreferenceStore
import sortsettings.SortContentSetting
import sortsettings.SortOrderSetting

/**
 * The app's settings and the keys they are stored under (in prefs.PreferenceStore).
 */
class AppPrefs private constructor(@JvmField val context: Context) {

    /** The trial's uses and start, as the purchases' debug screen resets them (app/dispatch/ViewClickHandler 5). */
    @JvmField var trialCount = 0
    @JvmField var trialStartTime = 0L

    /** The home page's layout (list or tiles), once read. */
    var layoutType: LayoutType? = null

    /** A permission the home asked for was granted (`app/ui/handlers/SwitchFunction1` 3 sets it; nothing reads it). */
    var cachedState: Boolean? = null

    /** Another version's page tip was seen (`app/click/ViewActionHandler` 4 sets it; nothing reads it). */
    var tipShown: Boolean? = null

    /** Another version's photo preview tip (0 not yet shown) and prompt answered, once read (`app/ui/handlers/ActionHandler` 1, 11). */
    var tipState: Int? = null
    var promptHandled: Boolean? = null

    /**
     * The keep-screen-on switch of `app/factory/ActionClickListener` 1, which flips what this answers: the decompiled name
     * stands, the switch's state is what it reads.
     */
    fun isPremiumCached(): Boolean = PreferenceStore.getInstance(context).getBoolean(TOGGLE_KEY, false)

    fun getFileCount(): Int = PreferenceStore.getInstance(context).getInt(KEY_FILE_COUNT, 0)

    fun setFileCount(count: Int) = PreferenceStore.getInstance(context).putInt(KEY_FILE_COUNT, count)

    /** How many files the recycle bin held when last counted. */
    fun setRecycleFileCount(count: Int) = PreferenceStore.getInstance(context).putInt(KEY_RECYCLE_FILE_COUNT, count)

    /** The size another version's font size picker chose last (`app/ui/handlers/ActionDispatcher` 14 stores it). */
    fun setSortIndex(index: Int) = PreferenceStore.getInstance(context).putInt(KEY_SORT_INDEX, index)

    /** The update the user went for from the update dialog (app/click/ClickDispatcher3 13). */
    fun saveUpgradeVersion(version: String) = PreferenceStore.getInstance(context).putString(KEY_UPGRADE_VERSION, version)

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

    /** The main screen's guide was seen (app/listeners/ClickDispatcher 9). */
    fun isPromptShown(): Boolean = PreferenceStore.getInstance(context).getBoolean(KEY_PROMPT_SHOWN, false)

    fun markPromptShown() = PreferenceStore.getInstance(context).putBoolean(KEY_PROMPT_SHOWN, true)

    var guideShown: Boolean
        get() = PreferenceStore.getInstance(context).getBoolean(KEY_GUIDE_SHOWN, false)
        set(shown) = PreferenceStore.getInstance(context).putBoolean(KEY_GUIDE_SHOWN, shown)

    /** The main screen's tab in front when the guide closed. */
    var lastTabIndex: Int
        get() = PreferenceStore.getInstance(context).getInt(KEY_LAST_TAB_INDEX, 0)
        set(index) = PreferenceStore.getInstance(context).putInt(KEY_LAST_TAB_INDEX, index)

    fun isAddTextBadgeEnabled(): Boolean = PreferenceStore.getInstance(context).getBoolean(KEY_ADD_TEXT_BADGE_ENABLED, true)

    /** What the file pickers sort by, and which way: newest first, as the file lists start. */
    fun contentType(): SortContentSetting = SortContentSetting.DATE

    fun orderType(): SortOrderSetting = SortOrderSetting.DESCENDING

    fun getSortContentType() = contentType()

    fun getSortOrderType() = orderType()

    /** The sort chosen in another version's sort dialog (`app/click/ActionClickListener` 13), kept as content ordinal * 10 + order ordinal under [SORT_KEY]. */
    @get:JvmName("chosenSortContentType")
    var sortContentType: SortContentSetting? = null
    @get:JvmName("chosenSortOrderType")
    var sortOrderType: SortOrderSetting? = null

    fun loadSortContentType(): SortContentSetting =
        PreferenceStore.getInstance(context).getInt(SORT_KEY, -1).let { if (it < 0) contentType() else SortContentSetting.values()[it / 10] }

    fun loadSortOrderType(): SortOrderSetting =
        PreferenceStore.getInstance(context).getInt(SORT_KEY, -1).let { if (it < 0) orderType() else SortOrderSetting.values()[it % 10] }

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

    // The fuller home's state: its guides, banners and the tools' "new" tags (a tool's tag goes once it is used).
    var firstGuideDone: Boolean? = null
    var secondGuideDone: Boolean? = null
    var lastHintTime: Long? = null
    var noticeEnabled: Boolean? = null
    var excelToPdfOpened: Boolean? = null

    // The image to PDF guide's flag (`app/dialog/ClickHandler` 11, as `AnimationTarget`) and the sort popup's choice
    // (`app/dialog/SortOrderPopup`, as `CompatState`), once read.
    var overrideFlag: Boolean? = null
    var selectedMode: Int? = null

    /** Whether the image preview's import note was seen (`app/dispatch/ActivityCallback` 8), once read. */
    var importTipState: Int? = null

    /** The home's guides show on the first runs only: the version the app was installed at, as the guides count it. */
    fun homeOpenCount(): Long = getInstallVersionCode()

    private fun used(tool: String) = PreferenceStore.getInstance(context).getBoolean(KEY_TOOL_USED + tool, false)

    private fun markUsed(tool: String) = PreferenceStore.getInstance(context).putBoolean(KEY_TOOL_USED + tool, true)

    fun isMergePdfUsed() = used("merge")
    fun isCompressPdfUsed() = used("compress")
    fun markCompressPdfUsed() = markUsed("compress")
    fun isSplitPdfUsed() = used("split")
    fun isPdfToWordUsed() = used("pdf_to_word")
    fun markPdfToWordUsed() = markUsed("pdf_to_word")
    fun isPdfToImageUsed() = used("pdf_to_image")
    fun isPptToPdfUsed() = used("ppt_to_pdf")
    fun isTxtToPdfUsed() = used("txt_to_pdf")
    fun isSignPdfUsed() = used("sign")

    // The options sheet's tags: each row's tag goes once its tool is used (the sheet's row marks it).
    fun isFirstLaunch(): Boolean = app.prefs.BuildFlags.isFirstLaunch
    fun canShowBanner(): Boolean = false
    fun isCopyFeatureUsed() = used("sheet_compress")
    fun isPageFeatureUsed() = used("sheet_merge")
    /** The merge row's tag under the names `app/factory/ClickListener` 3 reads and marks. */
    fun isPremiumShown() = isPageFeatureUsed()
    fun markRatingShown() = markUsed("sheet_merge")
    fun isCaseFeatureUsed() = used("sheet_lock")
    fun isSelectFeatureUsed() = used("sheet_pdf_to_image")
    fun isArchiveFeatureUsed() = used("sheet_word_to_pdf")
    fun isToolFeatureUsed() = used("sheet_ppt_to_pdf")
    fun markToolFeatureUsed() = markUsed("sheet_ppt_to_pdf")
    fun isAdsEnabled() = used("sheet_pdf_to_word")
    fun setAdsEnabled(enabled: Boolean) = PreferenceStore.getInstance(context).putBoolean(KEY_TOOL_USED + "sheet_pdf_to_word", enabled)

    /** Whether the upgrade page was shown (`app/dispatch/ViewActionTask` 19 reads it; nothing here shows one). */
    fun isUpgradeShown() = used("upgrade_page")

    /** Flags of things seen once ([seenFlag] ...). */
    val seenFlag = 1
    fun hasFlag(flag: Int): Boolean = PreferenceStore.getInstance(context).getInt(KEY_SEEN_FLAGS, 0) and flag != 0
    fun addSeenFlag() = PreferenceStore.getInstance(context).putInt(KEY_SEEN_FLAGS, PreferenceStore.getInstance(context).getInt(KEY_SEEN_FLAGS, 0) or seenFlag)

    /** Excel to PDF shows its tag until the tool was opened once. */
    fun showExcelToPdfBadge(): Boolean =
        !(excelToPdfOpened ?: PreferenceStore.getInstance(context).getBoolean(KEY_EXCEL_TO_PDF_OPENED, false))

    // The event log's day marks (app.editlog.UsageTrackerKt) and the core funnel's state (app.editlog.FunnelReporter).
    var lastCoreToolsEnter: Long? = null
    var lastCoreToolsEnterDay: Long? = null
    var lastCoreToolsUse: Long? = null
    var lastCoreToolsUseDay: Long? = null
    var lastCoreViewShow: Long? = null
    var lastToolsEnterDay: Long? = null
    var lastToolsUseDay: Long? = null
    var cachedFunnelFlags: Long? = null
    var cachedFunnelDate: String? = null
    var cachedFunnelItems: String? = null
    var cachedFunnelSequence: String? = null

    /** Keeps the funnel's sequence (its build part, state part and count). */
    fun setFunnelSequence(sequence: String) {
        cachedFunnelSequence = sequence
        PreferenceStore.getInstance(context).putString(KEY_FUNNEL_SEQUENCE, sequence)
    }

    companion object {
        /** Set once the first MediaStore query of the file index has run. */
        const val KEY_MEDIA_STORE_QUERIED = "media_store_queried"
        const val KEY_STATE = "permission_granted"
        const val KEY_TIP_SHOWN = "page_tip_shown"

        const val KEY_VIEW_MODE = "home_view_mode"
        const val KEY_TRIAL_COUNT = "trial_count"
        const val KEY_TRIAL_START_TIME = "trial_start_time"
        const val KEY_FILE_COUNT = "home_file_count"
        const val SORT_KEY = "file_sort"
        const val TOGGLE_KEY = "keep_screen_on"
        const val KEY_RECYCLE_FILE_COUNT = "recycle_file_count"
        const val KEY_SORT_INDEX = "sort_index"
        const val KEY_INSTALL_VERSION_CODE = "install_version_code"
        const val KEY_UPGRADE_VERSION = "upgrade_version"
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

        const val KEY_LAYOUT_TYPE = "home_layout_type"
        const val KEY_FIRST_GUIDE_DONE = "home_first_guide_done"
        const val KEY_SECOND_GUIDE_ENABLED = "home_second_guide_enabled"
        const val KEY_SECOND_GUIDE_DONE = "home_second_guide_done"
        const val KEY_LAST_HINT_TIME = "home_last_hint_time"
        const val KEY_NOTICE_ENABLED = "home_notice_enabled"
        const val KEY_PERMISSION_TIP_CLOSED = "home_permission_tip_closed"
        const val KEY_TOOL_USED = "tool_used_"
        const val KEY_OVERRIDE_FLAG = "img2pdf_guide"
        const val KEY_SELECTED_MODE = "sort_popup_mode"
        const val KEY_IMPORT_TIP = "import_tip_state"
        const val KEY_WORD_TO_PDF_USED = "tool_used_word_to_pdf"
        const val KEY_WORD_TO_PDF_BADGE = "word_to_pdf_badge"
        const val KEY_WORD_TO_PDF_BADGE_SEEN = "word_to_pdf_badge_seen"
        const val KEY_PDF_TO_TEXT_USED = "tool_used_pdf_to_text"
        const val KEY_PDF_TO_TEXT_BADGE = "pdf_to_text_badge"
        const val KEY_PDF_TO_TEXT_BADGE_SEEN = "pdf_to_text_badge_seen"
        const val KEY_EXCEL_TO_PDF_OPENED = "excel_to_pdf_opened"
        const val KEY_LAST_CORE_TOOLS_ENTER = "last_core_tools_enter"
        const val KEY_LAST_CORE_TOOLS_ENTER_DAY = "last_core_tools_enter_day"
        const val KEY_LAST_CORE_TOOLS_USE = "last_core_tools_use"
        const val KEY_LAST_CORE_TOOLS_USE_DAY = "last_core_tools_use_day"
        const val KEY_LAST_CORE_VIEW_SHOW = "last_core_view_show"
        const val KEY_LAST_TOOLS_ENTER_DAY = "last_tools_enter_day"
        const val KEY_LAST_TOOLS_USE_DAY = "last_tools_use_day"
        const val KEY_FUNNEL_FLAGS = "funnel_flags"
        const val KEY_FUNNEL_DATE = "funnel_date"
        const val KEY_GUIDE_SHOWN = "guide_shown"
        const val KEY_PROMPT_SHOWN = "prompt_shown"
        const val KEY_PROMPT_HANDLED = "prompt_handled"
        const val KEY_TIP_STATE = "photo_preview_tip"
        const val KEY_PAGE_SIZE = "create_page_size"
        const val KEY_LAST_TAB_INDEX = "last_tab_index"
        const val KEY_FUNNEL_ITEMS = "funnel_items"
        const val KEY_FUNNEL_SEQUENCE = "funnel_sequence"
        const val KEY_SEEN_FLAGS = "seen_flags"

        @Volatile
        private var instance: AppPrefs? = null

        /** The preferences made so far, null before (app/pdf/ActionRunnable's `AppSettings.current`). */
        @JvmStatic
        val current: AppPrefs?
            get() = instance

        /** The dispatchers' and the fuller home's names for [getInstance]. */
        @JvmStatic
        fun instance(context: Context): AppPrefs = getInstance(context)

        @JvmStatic
        fun get(context: Context): AppPrefs = getInstance(context)

        @JvmStatic
        fun of(context: Context): AppPrefs = getInstance(context)

        fun getInstance(context: Context): AppPrefs =
            instance ?: synchronized(this) {
                instance ?: AppPrefs(context.applicationContext).also { instance = it }
            }
    }
}
