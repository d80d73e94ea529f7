/*
 * Routes view clicks by an integer action code to a target object set at construction, so one
 * View.OnClickListener class serves buttons across many activities and dialogs. onClick ignores
 * the clicked view and casts target to the type its branch expects, so a code paired with the
 * wrong target throws ClassCastException. Most branches close a dialog or activity, or forward the
 * click to a listener. A few read input first, such as the page count, a typed number or a
 * password. Codes outside 0 to 15 fall into the else branch, which needs a PdfEditBottomView.
 */
package app.click

import elvibex.office.viewer.filereader.R
import androidx.appcompat.app.a.DebugAdActivity
import elvibex.office.viewer.filereader.create.CreatePdfActivity
import elvibex.office.viewer.filereader.pages.FaqActivity
import elvibex.office.viewer.filereader.pages.FileListActivity
import elvibex.office.viewer.filereader.pages.MultipleFileSelectActivity
import elvibex.office.viewer.filereader.shortcut.OpenShortcutExplainTransparentActivity
import elvibex.office.viewer.filereader.utils.debug.TestToastActivity
import elvibex.office.viewer.filereader.viewer.pdf.view.PdfEditBottomView
import elvibex.office.viewer.filereader.viewer.wps.pdf2word.PDF2WordConvertActivity

import android.animation.ObjectAnimator
import android.view.View

import app.storage.AccessGuideDialog
import adsettings.AdSettings as AdConfig
import prefs.PreferenceStore as PrefsStore
import app.component.AppComponent
import app.dialog2.FileOptionsDialog
import app.flow.GuideState
import app.util.AnimUtils as AppUtils
import elvibex.office.viewer.filereader.base.ProApplication
import dialogs.input.PasswordDialog
import dialog.PageRangeDialog
import elvibex.office.viewer.filereader.data.AppPrefs
import app.dialog.SortOrderPopup
import strings.StringLookup
import app.util.ToastUtils
import app.editlog.Analytics
import app.editlog.FileKeys
import update.UpdatePromptDialog
import app.upgrade.UpgradeDialog
import feature.PageRangeListener as PageRangeCallback
import app.callback.ViewActionFunction

/**
 * The JvmField fields let Java code read the action code and target directly.
 */
class ClickDispatcher3(
    @JvmField val action: Int,
    @JvmField val target: Any?
) : View.OnClickListener {
    /**
     * The clicked view v is never read; what happens depends only on action and target.
     */
    override fun onClick(v: View?) {
        when (this.action) {
            0 -> {
                val previewDialog = this.target as PdfPagePreviewAdapter
                previewDialog.dismiss()
            }
            1 -> {
                val convertActivity = this.target as PDF2WordConvertActivity
                val doc = convertActivity.pdfCore
                // With no loaded document the count defaults to 1, which fails the test below. The
                // range dialog therefore only opens for documents with two or more pages; a 5-page
                // document opens it with pageCount 5.
                val pages = if (doc != null) doc.countPages() else 1
                if (pages > 1) {
                    val reader = convertActivity.readerView
                    val `val` = reader?.displayedViewIndex ?: 0
                    // A chosen range flows from PageRangeDialog through PageRangeCallback to
                    // ViewActionFunction code 0 on this activity.
                    val listener = ViewActionFunction(0, convertActivity)
                    val manager = convertActivity.supportFragmentManager
                    val rangeCallback = PageRangeCallback(listener)
                    val dialog = PageRangeDialog()
                    dialog.listener = rangeCallback
                    dialog.pageCount = pages
                    dialog.showIn(manager)
                }
            }
            2 -> {
                val createActivity = this.target as CreatePdfActivity
                createActivity.onBackPressed()
            }
            3 -> {
                val sortPopup = this.target as SortOrderPopup
                SortOrderPopup.selectDescending(sortPopup)
            }
            4 -> {
                val guideState = this.target as GuideState
                guideState.activity.onBackPressed()
            }
            5 -> {
                val shortcutActivity = this.target as OpenShortcutExplainTransparentActivity
                shortcutActivity.finish()
            }
            6 -> {
                val promptDialog = this.target as UpdatePromptDialog
                // The callback's onCancel, if one is set, fires before AppComponent is initialized
                // and the dialog is dismissed.
                promptDialog.callback?.onCancel()
                val component = AppComponent.getInstance()
                component.ensureInitialized()
                val operator = component.analyticsHolder.value
                promptDialog.dismiss()
            }
            7 -> {
                val toastActivity = this.target as TestToastActivity
                ToastUtils.showIconToastDefault(toastActivity, toastActivity.getString(R.string.test_toast_simple_text), 1, 8)
            }
            8 -> {
                val guideDialog = this.target as AccessGuideDialog
                guideDialog.host.onAllow()
                guideDialog.dismiss()
            }
            9 -> {
                val debugActivity = this.target as DebugAdActivity
                val input = debugActivity.inputView
                // Text that does not parse as a Long gives null, and nothing is saved. This covers
                // empty input and a null view, whose text becomes the string "null". Input "1500"
                // stores 1500 under AdConfig.KEY.
                val adThreshold = input?.text.toString().toLongOrNull()
                if (adThreshold != null) {
                    val config = AdConfig.getInstance(debugActivity)
                    // The value is written to the preference store of the ad config's application
                    // context, not the activity.
                    val store = PrefsStore.getInstance(config.appContext)
                    PrefsStore.putLong(store, AdConfig.KEY, adThreshold)
                    DebugAdActivity.showResult(debugActivity, StringLookup.decode("", ""))
                }
            }
            10 -> {
                val faqActivity = this.target as FaqActivity
                faqActivity.onBackPressed()
            }
            11 -> {
                val listActivity = this.target as FileListActivity
                val fileAdapter = listActivity.fileListAdapter
                // Acts as a select-all toggle. If every item is selected, the selection is
                // cleared. Otherwise FileKeys.dispatchAlt is called with the list type and 21, and
                // select-all is toggled. A null adapter takes the else path, where only
                // dispatchAlt has an effect. updateSelectBar runs in both cases.
                if (fileAdapter != null && fileAdapter.isAllSelected()) {
                    listActivity.fileListAdapter?.clearSelection()
                } else {
                    FileKeys.dispatchAlt(listActivity.listType, 21)
                    listActivity.fileListAdapter?.toggleSelectAll()
                }
                listActivity.updateSelectBar()
            }
            12 -> {
                val selectActivity = this.target as MultipleFileSelectActivity
                selectActivity.onBackPressed()
            }
            13 -> {
                val upgradeDialog = this.target as UpgradeDialog
                // Posts true to the application's upgradeClicked value, skipped when there is no
                // application instance or no such value.
                ProApplication.getInstance()?.upgradeClicked?.postValue(true)
                val upgradeInfo = upgradeDialog.upgradeInfo
                if (upgradeInfo != null) {
                    upgradeInfo.matchesChannel = upgradeDialog.channel == ""
                }
                // tryShow is called even when upgradeInfo is null.
                upgradeDialog.upgradeCheck.tryShow(upgradeDialog.activity2, upgradeInfo)
                val component = AppComponent.getInstance()
                component.ensureInitialized()
                val operator2 = component.analyticsHolder.value
                // The offered version is saved in AppPrefs and included in the logged event. The
                // callback's onConfirm runs before the dialog is dismissed.
                AppPrefs.getInstance(upgradeDialog.context).saveUpgradeVersion(upgradeDialog.upgradeData.version)
                Analytics.logEvent(StringLookup.decode("", ""), StringLookup.decode("", "") + upgradeDialog.upgradeData.version)
                upgradeDialog.callback?.onConfirm()
                upgradeDialog.dismiss()
            }
            14 -> {
                val optionsDialog = this.target as FileOptionsDialog
                // The listener is optional, but the dialog is dismissed either way.
                optionsDialog.listener?.onAction()
                optionsDialog.dismiss()
            }
            15 -> {
                val passwordDialog = this.target as PasswordDialog
                val content = passwordDialog.passwordInput?.text?.toString() ?: ""
                // An empty password is not submitted; the input is shaken instead. The animator is
                // cached on the dialog, so later empty submits restart the same one rather than
                // building a new one.
                if (content.length == 0) {
                    val objectAnimatorOrNull = passwordDialog.shakeAnimator
                    if (objectAnimatorOrNull != null) {
                        objectAnimatorOrNull.start()
                    } else {
                        val shake = AppUtils.createShakeAnimator(passwordDialog.passwordInput)
                        // If createShakeAnimator returns null, the cache stays null and the next
                        // empty submit tries to create it again.
                        val createdAnimator : ObjectAnimator? = if (shake != null) {
                            val shakeTarget = shake.target
                            shake.start()
                            shake
                        } else null
                        passwordDialog.shakeAnimator = createdAnimator
                    }
                } else {
                    val listener = passwordDialog.listener
                    // Non-empty text goes to the listener unchanged, and the dialog stays open.
                    listener?.onTextSubmit(content)
                }
            }
            else -> {
                // Reselects the view's current item, passing false as the second argument.
                val bottomView = this.target as PdfEditBottomView
                bottomView.selectItem(bottomView.currentItem, false)
            }
        }
    }


}
