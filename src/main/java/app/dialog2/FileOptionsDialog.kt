/*
 * Shows an options sheet for one file: its icon, name, date and size, lock and favorite state,
 * plus a set of action rows chosen from the file type, the mode and the file status. bindViews
 * makes each row visible or hidden, shows or hides its "new" badge, attaches a click handler built
 * with a numeric code and this dialog, and counts the visible rows to decide whether the footer
 * and divider appear. A file with type 1 gets the PDF layout with six PDF rows and a download
 * progress bar fed by a launched task; other types get the Word and PowerPoint conversion rows.
 * openFile updates preferences and then either opens the file through FileOpenHelper or, when the
 * feature module is missing, shows a loading toast or starts loading the module, setting
 * upgradeRequested. showDeleteDialog and showInfoDialog each show a follow-up dialog and then
 * dismiss this one.
 */
package app.dialog2

import app.actions.FooterClickAction
import elvibex.office.viewer.filereader.base.ProApplication
import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.lifecycleScope
import callback.DialogCallback
import click.CodeClickListener
import click.DetailClickListener
import click.UpgradeClickListener
import com.airbnb.lottie.LottieAnimationView
import app.click.CallbackDispatcher
import app.click.OnDismissHandler
import app.util.BaseDialog
import app.util.ToastUtils
import lib.common.base.activity.BaseActivity
import app.dialog.GuideDialog as ConfirmDialogBuilder
import app.dialog.TipDialog as MessageDialogBuilder
import download.DownloadState
import app.download.DynamicLoaderHelper
import app.factory.ClickListener as FactoryClickListener
import app.ui.handlers.ActionClickListener
import handlers.CaseClickListener
import app.ui.handlers.SelectClickListener
import app.listeners.ClickDispatcher
import app.ui.handlers.SwitchClickListener
import app.dialog.ClickHandler
import app.dialog.ClickHandler5
import app.cache.model.FileModel
import opener.FileOpenHelper
import popup.DismissClickListener
import popup.FileActionPopup
import elvibex.office.viewer.filereader.data.AppPrefs
import app.remote.RemoteConfig
import rename.RenameClickListener
import strings.StringLookup as StringDecoder
import tasks.TaskLauncher
import app.feature.FeatureGate
import elvibex.office.viewer.filereader.utils.FileFormatter as FileMetaFormatter
import app.editlog.FormatUtils
import click.ClickUtils as ViewClickBinder
import elvibex.office.viewer.filereader.R

/**
 * host provides the lifecycleScope for the progress task and the context used to open the file.
 * mode matters only when it equals 1, which shows the remove-from-recent row. fileModel.type
 * selects both the layout and the rows. listener is held as a public property, and this class
 * never calls it itself.
 */
class FileOptionsDialog(
    val host: BaseActivity,
    val mode: Int,
    val fileModel: FileModel,
    val listener: FileOptionsListener
) : BaseDialog(host) {

    /**
     * Set to true on both paths of openFile where the feature module is missing; nothing in this
     * class resets it.
     */
    var upgradeRequested: Boolean = false
    /**
     * Assigned only in the PDF branch of bindViews, so it stays null for every other file type.
     */
    var progressBar: ProgressBar? = null
    /**
     * Hidden in bindViews while a download is already running, so the progress bar shows instead.
     */
    var statusView: View? = null
    /**
     * Hidden by openFile as soon as the file is opened or loading starts.
     */
    var proBadge: AppCompatTextView? = null

    /**
     * Every findViewById in bindViews is treated as nullable, so a row that the chosen layout
     * lacks is skipped without failing.
     */
    public override fun getLayoutId(): Int {
            return if (this.fileModel.type == 1) R.layout.dialog_file_options_pdf else R.layout.dialog_file_options
        }

    public override fun onInit() {
    }

    @SuppressLint("", "StringFormatInvalid")
    public override fun bindViews() {
        val icon = this.findViewById<AppCompatImageView>(R.id.iv_icon)
        val title = this.findViewById<AppCompatTextView>(R.id.tv_title)
        val subtitle = this.findViewById<AppCompatTextView>(R.id.tv_subtitle)
        val lockIcon = this.findViewById<AppCompatImageView>(R.id.iv_lock)
        val lockRow = this.findViewById<View>(R.id.lock_line)
        val m = this.fileModel

        if (icon != null) {
            // Types 1 to 8 each map to their own icon; any other value, including 0 or a negative
            // one, falls back to the unknown icon. For example, type 3 shows the Excel icon.
            icon.setImageResource(
                when (m.type) {
                    1 -> R.drawable.ic_pdf
                    2 -> R.drawable.ic_word
                    3 -> R.drawable.ic_excel
                    4 -> R.drawable.ic_ppt
                    5 -> R.drawable.ic_txt
                    6 -> R.drawable.ic_picture
                    7 -> R.drawable.ic_rtf
                    8 -> R.drawable.ic_csv
                    else -> R.drawable.ic_unknow
                }
            )
        }
        title?.setText(m.name)
        if (subtitle != null) {
            val date = FormatUtils.formatDate(this.context, m.date)
            val sizeStr = FileMetaFormatter.formatSize(this.context, m.size)
            // The formatted date and size are passed with a two-space separator, so the subtitle
            // reads as date, gap, size.
            subtitle.text = FormatUtils.formatLocalized(this.context, date, sizeStr, "  ")
        }
        // The lock icon and the lock row both follow isLocked, so they appear or hide together.
        lockIcon?.visibility = (if (m.isLocked()) View.VISIBLE else View.GONE)
        lockRow?.visibility = (if (m.isLocked()) View.VISIBLE else View.GONE)

        val syncIcon = this.findViewById<LottieAnimationView>(R.id.lav_favorite)
        val syncRow = this.findViewById<LinearLayout>(R.id.ll_favorite)
        if (m.isSynced()) {
            syncIcon?.setImageResource(R.drawable.ic_list_favorite_sel)
        } else {
            syncIcon?.setImageResource(R.drawable.ic_list_favorite)
        }
        if (syncRow != null) {
            // Tapping this row is throttled at 600 ms, and the handler receives the sync icon
            // together with this dialog.
            ViewClickBinder.setThrottledClickListener(
                syncRow,
                600L,
                ConvertProcessDialog(this, syncIcon)
            )
        }

        // Each handler object receives a numeric code and this dialog; the codes mean something
        // only to those handler classes.
        this.findViewById<View>(R.id.ll_rename)?.setOnClickListener(ClickDispatcher(15, this))
        this.findViewById<View>(R.id.ll_share)?.let {
            // Share uses a 2000 ms throttle, longer than the 600 ms used by the favorite row.
            ViewClickBinder.setThrottledClickListener(it, 2000L, FooterClickAction(9, this))
        }
        this.findViewById<View>(R.id.ll_info)?.setOnClickListener(ActionClickListener(14, this))
        this.findViewById<View>(R.id.ll_delete)?.setOnClickListener(CodeClickListener(9, this))

        val favoriteRow = this.findViewById<View>(R.id.ll_shortcut)
        val favoriteBadge = this.findViewById<AppCompatTextView>(R.id.tv_shortcut_new)
        // The badge appears only when this is not the first launch and feature gate 63 is enabled.
        // If the type is unsupported, the row stays hidden and gets no click handler.
        if (FileActionPopup.supportsType(m.type)) {
            favoriteRow?.visibility = View.VISIBLE
            if (favoriteBadge != null) {
                if (!AppPrefs.getInstance(this.context).isFirstLaunch() && FeatureGate.isEnabled(this.context, 63L)) {
                    favoriteBadge.visibility = View.VISIBLE
                } else {
                    favoriteBadge.visibility = View.GONE
                }
            }
            favoriteRow?.setOnClickListener(OptionClickListener(0, this, favoriteBadge))
        } else {
            favoriteRow?.visibility = View.GONE
        }
        // Number of visible action rows; decides whether the footer is shown
        var rowCount = if (favoriteRow != null && favoriteRow.visibility == View.VISIBLE) 1 else 0

        val moveRow = this.findViewById<View>(R.id.ll_remove_from_recent)
        // The label text comes from formatting one string resource into another.
        this.findViewById<AppCompatTextView>(R.id.tv_remove)?.setText(
            this.context.getString(R.string.str01d0, this.context.getString(R.string.str01c9))
        )
        // This row shows only when mode is 1; any other mode hides it.
        if (this.mode == 1) {
            moveRow?.visibility = View.VISIBLE
            moveRow?.setOnClickListener(SwitchClickListener(12, this))
        } else {
            moveRow?.visibility = View.GONE
        }
        // The row is counted only after its visibility is set, so a row hidden here adds nothing
        // to rowCount.
        if (moveRow != null && moveRow.visibility == View.VISIBLE) rowCount++

        if (m.type == 1) {
            // In the PDF branch, every one of the six rows is visible only when status is not -2.
            // A PDF with status -2 therefore adds nothing here, and only the shortcut and move
            // rows can keep the footer visible.
            val detailRow = this.findViewById<View>(R.id.ll_split)
            if (m.type == 1) {
                // The banner follows the preference alone and does not depend on the file status.
                detailRow?.visibility = (if (m.status != -2) View.VISIBLE else View.GONE)
                this.findViewById<View>(R.id.tv_split_banner)?.visibility =
                    (if (AppPrefs.getInstance(this.context).canShowBanner()) View.VISIBLE else View.GONE)
            } else {
                detailRow?.visibility = View.GONE
            }
            // A handler is attached even when the row is GONE; a hidden view receives no taps, so
            // this has no visible effect.
            detailRow?.setOnClickListener(DetailClickListener(11, this))
            if (detailRow != null && detailRow.visibility == View.VISIBLE) rowCount++

            val copyRow = this.findViewById<View>(R.id.ll_compress)
            val copyBadge = this.findViewById<AppCompatTextView>(R.id.tv_compress_new)
            this.progressBar = this.findViewById(R.id.pb_download)
            if (m.type == 1) {
                copyRow?.visibility = (if (m.status != -2) View.VISIBLE else View.GONE)
                if (copyBadge != null) {
                    // The badge shows only while the copy feature has not been used and gate 49 is
                    // enabled.
                    if (!AppPrefs.getInstance(this.context).isCopyFeatureUsed() &&
                        FeatureGate.isEnabled(this.context, 49L)) {
                        copyBadge.visibility = View.VISIBLE
                    } else {
                        copyBadge.visibility = View.GONE
                    }
                }
            } else {
                copyRow?.visibility = View.GONE
            }
            copyRow?.setOnClickListener(RenameClickListener(this, copyBadge, 1))
            if (copyRow != null && copyRow.visibility == View.VISIBLE) rowCount++

            val pageRow = this.findViewById<View>(R.id.ll_merge)
            val pageBadge = this.findViewById<AppCompatTextView>(R.id.tv_merge_new)
            if (m.type == 1) {
                pageRow?.visibility = (if (m.status != -2) View.VISIBLE else View.GONE)
                if (pageBadge != null) {
                    if (!AppPrefs.getInstance(this.context).isPageFeatureUsed() &&
                        FeatureGate.isEnabled(this.context, 51L)) {
                        pageBadge.visibility = View.VISIBLE
                    } else {
                        pageBadge.visibility = View.GONE
                    }
                }
            } else {
                pageRow?.visibility = View.GONE
            }
            pageRow?.setOnClickListener(FactoryClickListener(3, this, pageBadge))
            if (pageRow != null && pageRow.visibility == View.VISIBLE) rowCount++

            val fourthRow = this.findViewById<View>(R.id.ll_lock)
            val fourthBadge = this.findViewById<AppCompatTextView>(R.id.tv_lock_new)
            if (m.type == 1) {
                fourthRow?.visibility = (if (m.status != -2) View.VISIBLE else View.GONE)
                if (fourthBadge != null) {
                    if (!AppPrefs.getInstance(this.context).isCaseFeatureUsed() &&
                        FeatureGate.isEnabled(this.context, 51L)) {
                        fourthBadge.visibility = View.VISIBLE
                    } else {
                        fourthBadge.visibility = View.GONE
                    }
                }
            } else {
                fourthRow?.visibility = View.GONE
            }
            fourthRow?.setOnClickListener(CaseClickListener(3, this, fourthBadge))
            if (fourthRow != null && fourthRow.visibility == View.VISIBLE) rowCount++

            val fifthBadgeRow = this.findViewById<View>(R.id.cl_pdf_to_word)
            this.proBadge = this.findViewById(R.id.tv_pdf_to_word_new)
            this.statusView = this.findViewById(R.id.view_download_overlay)
            // When a download is already running, the bar shows the current progress and the
            // overlay hides. Otherwise both keep their layout defaults.
            if (DownloadState.isDownloading()) {
                this.progressBar?.visibility = View.VISIBLE
                this.progressBar?.progress = DownloadState.progress
                this.statusView?.visibility = View.GONE
            }
            // The progress task runs in the host's lifecycleScope, so it is cancelled when the
            // host activity is destroyed, and it receives this dialog.
            TaskLauncher.launch(this.host.lifecycleScope, null, LoadProgressTask(this, null), 3)

            if (m.type == 1) {
                fifthBadgeRow?.visibility = (if (m.status != -2) View.VISIBLE else View.GONE)
                proBadge?.let {
                    // The badge needs the ads-enabled flag to be false. openFile sets that flag to
                    // true, so once a file has been opened through this path, later sheets hide
                    // the badge.
                    if (!AppPrefs.getInstance(this.context).isAdsEnabled() &&
                        FeatureGate.isEnabled(this.context, 53L)) {
                        it.visibility = View.VISIBLE
                    } else {
                        it.visibility = View.GONE
                    }
                }
            } else {
                fifthBadgeRow?.visibility = View.GONE
            }
            fifthBadgeRow?.setOnClickListener(UpgradeClickListener(11, this))
            if (fifthBadgeRow != null && fifthBadgeRow.visibility == View.VISIBLE) rowCount++

            val sixthRow = this.findViewById<View>(R.id.ll_pdf_to_img)
            val sixthBadge = this.findViewById<AppCompatTextView>(R.id.tv_pdf_to_img_new)
            if (m.type == 1) {
                sixthRow?.visibility = (if (m.status != -2) View.VISIBLE else View.GONE)
                if (sixthBadge != null) {
                    if (!AppPrefs.getInstance(this.context).isSelectFeatureUsed() &&
                        FeatureGate.isEnabled(this.context, 58L)) {
                        sixthBadge.visibility = View.VISIBLE
                    } else {
                        sixthBadge.visibility = View.GONE
                    }
                }
            } else {
                sixthRow?.visibility = View.GONE
            }
            sixthRow?.setOnClickListener(SelectClickListener(6, this, sixthBadge))
            if (sixthRow != null && sixthRow.visibility == View.VISIBLE) rowCount++
        } else {
            // In the non-PDF branch, the Word row needs type 2 and a size above zero. A zero-byte
            // Word file keeps the row hidden.
            val archiveRow = this.findViewById<View>(R.id.ll_word_to_pdf)
            if (m.type == 2 && m.size > 0L) {
                archiveRow?.visibility = View.VISIBLE
                val archiveBadge = this.findViewById<View>(R.id.tv_word_to_pdf_new)
                if (archiveBadge != null) {
                    if (!AppPrefs.getInstance(this.context).isArchiveFeatureUsed() &&
                        FeatureGate.isEnabled(this.context, 47L)) {
                        archiveBadge.visibility = View.VISIBLE
                    } else {
                        archiveBadge.visibility = View.GONE
                    }
                }
            } else {
                archiveRow?.visibility = View.GONE
            }
            archiveRow?.setOnClickListener(ClickHandler5(15, this))
            if (archiveRow != null && archiveRow.visibility == View.VISIBLE) rowCount++

            val xRow = this.findViewById<View>(R.id.ll_ppt_to_pdf)
            // The PowerPoint row follows the same rule with type 4; any other type hides both
            // conversion rows.
            if (m.type == 4 && m.size > 0L) {
                xRow?.visibility = View.VISIBLE
                val xBadge = this.findViewById<View>(R.id.tv_ppt_to_pdf_new)
                if (xBadge != null) {
                    if (!AppPrefs.getInstance(this.context).isToolFeatureUsed() &&
                        FeatureGate.isEnabled(this.context, 62L)) {
                        xBadge.visibility = View.VISIBLE
                    } else {
                        xBadge.visibility = View.GONE
                    }
                }
            } else {
                xRow?.visibility = View.GONE
            }
            xRow?.setOnClickListener(ClickHandler(10, this))
            if (xRow != null && xRow.visibility == View.VISIBLE) rowCount++
        }

        val total = rowCount
        val footer = this.findViewById<View>(R.id.view_options_footer)
        // With no visible action rows, for example a type 5 file in mode 0 whose type
        // FileActionPopup does not support, the footer and divider hide and the method returns
        // early.
        if (total <= 0) {
            footer?.visibility = View.GONE
            this.findViewById<View>(R.id.view_options_divider)?.visibility = View.GONE
            return
        }
        footer?.visibility = View.VISIBLE
        this.findViewById<View>(R.id.view_options_divider)?.visibility = View.VISIBLE
    }

    /**
     * Runs its preference updates first, hides the pro badge, and then chooses between opening the
     * file and loading the feature module.
     */
    fun openFile() {
        val loader = this.host ?: return
        // Only the first call with the flag unset turns it on and posts 7 to the application's
        // event holder; later calls skip this block. Nothing is posted if the application instance
        // or its events holder is null.
        if (!AppPrefs.getInstance(this.context).isAdsEnabled()) {
            AppPrefs.getInstance(this.context).setAdsEnabled(true)
            val app = ProApplication.getInstance()
            if (app != null) {
                val manager = app.events
                manager?.postValue(7)
            }
        }
        val prefs = AppPrefs.getInstance(loader)
        // The seen flag is added only when it is absent and the remote variant equals the value
        // from StringDecoder.decode.
        if (!prefs.hasFlag(prefs.seenFlag) &&
            RemoteConfig.getInstance().currentVariant() == StringDecoder.decode("", "")) {
            AppPrefs.getInstance(loader).addSeenFlag()
        }
        this.proBadge?.visibility = View.GONE
        // If the module is installed or available for the host, the file opens with a
        // CallbackDispatcher carrying code 10, and the method returns without touching
        // upgradeRequested.
        if (DownloadState.isModuleInstalled() ||
            DownloadState.isModuleAvailable(loader)) {
            FileOpenHelper.open(
                loader,
                this.fileModel,
                null,
                CallbackDispatcher(10, this)
            )
            return
        }
        // The feature module is missing: show progress if it is already downloading, else start loading it
        if (DownloadState.isDownloading()) {
            // While a download is running, the method only records the request and shows a toast.
            // It does not start a second load.
            this.upgradeRequested = true
            ToastUtils.showIconToastDefault(this.context, this.context.getString(R.string.sheet_feature_loading), 1, 8)
            return
        }
        this.upgradeRequested = true
        // The load uses the application context rather than the activity, and the final argument
        // is true.
        DynamicLoaderHelper.loadDynamicFeature(
            loader.applicationContext,
            StringDecoder.decode("", ""),
            true
        )
    }

    /**
     * isFolder selects the title and message resources. The no-op callback means confirm and
     * cancel trigger nothing from this class, and the dismiss listener receives this dialog with
     * code 1. This sheet is dismissed right after the message dialog is shown.
     */
    fun showDeleteDialog(context: Context, isFolder: Boolean) {
        MessageDialogBuilder(context).apply {
            setTitle(context.getString(
                if (isFolder) R.string.scan_ai_filter_on else 2131952929
            ))
            setMessage(context.getString(
                if (isFolder) 2131952279 else 2131951979
            ))
            callback = NoOpCallback()
            setOnDismissListener(
                DismissClickListener(this@FileOptionsDialog, 1)
            )
            show()
        }
        this.dismiss()
    }

    fun showInfoDialog(context: Context) {
        // Builds the confirm dialog from two decoded strings plus a heading and body from
        // resources. Its dismiss handler receives this dialog with code 1, and this sheet closes
        // right after show.
        ConfirmDialogBuilder(
            context,
            StringDecoder.decode("", ""),
            StringDecoder.decode("", "")
        ).apply {
            setHeading(context.getString(2131952437))
            setBody(context.getString(2131952757))
            setOnDismissListener(OnDismissHandler(this@FileOptionsDialog, 1))
            show()
        }
        this.dismiss()
    }

    /**
     * Every callback receives the FileModel, and four of them also carry a string and a boolean.
     * Only onAction and onConvert have default bodies, so an implementer must provide the other
     * fifteen.
     */
    interface FileOptionsListener {
        fun onCopy(file: FileModel)
        fun onDelete(file: FileModel)
        fun onDetails(file: FileModel)
        fun onExport(file: FileModel, password: String, verified: Boolean)
        fun onFavorite(file: FileModel)
        fun onMove(file: FileModel)
        fun onOpen(file: FileModel)
        fun onPrint(file: FileModel)
        fun onRenamed(file: FileModel, name: String, checked: Boolean)
        fun onShare(file: FileModel)
        fun onRename(file: FileModel)
        fun onRestore(file: FileModel)
        fun onShareLink(file: FileModel, password: String, verified: Boolean)
        fun onTagged(file: FileModel, tag: String, checked: Boolean)
        fun onUnfavorite(file: FileModel)

        /** app/click/ClickDispatcher3 14 calls it before it closes the sheet; no line shows its job, so by default it does nothing. */
        fun onAction() {}
        /** PowerPoint to PDF was started (`app/dialog/ClickHandler` 10); no list acts on it. */
        fun onConvert(file: FileModel) {}
    }

    /**
     * Used by showDeleteDialog; both callbacks are empty, so the dialog's buttons only do what the
     * dialog itself does.
     */
    class NoOpCallback : DialogCallback {
        override fun onCancel() {
        }

        override fun onConfirm() {
        }
    }

}
