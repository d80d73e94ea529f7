package app.click

import elvibex.office.viewer.filereader.R
import elvibex.office.viewer.filereader.base.DebugAdActivity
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
import adconfig.AdConfig
import common.PrefsStore
import core.AppComponent
import app.dialog2.FileOptionsDialog
import app.flow.GuideState
import app.media.AppUtils
import helper.UpgradeState
import dialogs.input.PasswordDialog
import pagerange.PageRangeDialog
import app.prefs.AppSettings
import app.dialog.SortOrderPopup
import strings.StringLookup
import app.util.ToastUtils
import app.editlog.Analytics
import app.editlog.FileKeys
import update.UpdatePromptDialog
import upgrade.UpgradeDialog
import version.VersionUtils
import wordexport.PageRangeCallback
import app.callback.ViewActionFunction

class ClickDispatcher3(
    @JvmField val action: Int,
    @JvmField val target: Any?
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (this.action) {
            0 -> {
                val previewDialog = this.target
                previewDialog as PdfPagePreviewAdapter
                previewDialog.dismiss()
            }
            1 -> {
                val convertActivity = this.target
                convertActivity as PDF2WordConvertActivity
                val doc = convertActivity.pdfCore
                val pages = if (doc != null) doc.countPages() else 1
                if (pages > 1) {
                    val reader = convertActivity.readerView
                    val `val` = reader?.displayedViewIndex ?: 0
                    val listener = ViewActionFunction(0, convertActivity)
                    val manager = convertActivity.supportFragmentManager
                    val rangeCallback = PageRangeCallback(listener)
                    val dialog = PageRangeDialog()
                    dialog.callback = rangeCallback
                    dialog.pageCount = pages
                    dialog.showDialog(manager)
                }
            }
            2 -> {
                val createActivity = this.target
                createActivity as CreatePdfActivity
                createActivity.onBackPressed()
            }
            3 -> {
                val sortPopup = this.target
                sortPopup as SortOrderPopup
                SortOrderPopup.selectDescending(sortPopup)
            }
            4 -> {
                val guideState = this.target
                guideState as GuideState
                guideState.activity.onBackPressed()
            }
            5 -> {
                val shortcutActivity = this.target
                shortcutActivity as OpenShortcutExplainTransparentActivity
                shortcutActivity.finish()
            }
            6 -> {
                val promptDialog = this.target
                promptDialog as UpdatePromptDialog
                promptDialog.callback?.onCancel()
                val component = AppComponent.getInstance()
                component.refresh()
                val operator = component.holder.value
                promptDialog.dismiss()
            }
            7 -> {
                val toastActivity = this.target
                toastActivity as TestToastActivity
                ToastUtils.showIconToastDefault(toastActivity, toastActivity.getString(R.string.test_toast_simple_text), 1, 8)
            }
            8 -> {
                val guideDialog = this.target
                guideDialog as AccessGuideDialog
                guideDialog.host.onAllow()
                guideDialog.dismiss()
            }
            9 -> {
                val debugActivity = this.target
                debugActivity as DebugAdActivity
                val input = debugActivity.inputView
                val adThreshold = input?.text.toString().toLongOrNull()
                if (adThreshold != null) {
                    val config = AdConfig.getInstance(debugActivity)
                    val store = PrefsStore.getInstance(config.context)
                    PrefsStore.putLong(store, AdConfig.DEBUG_AD_KEY, adThreshold)
                    DebugAdActivity.showMessage(debugActivity, StringLookup.decode("", ""))
                }
            }
            10 -> {
                val faqActivity = this.target
                faqActivity as FaqActivity
                faqActivity.onBackPressed()
            }
            11 -> {
                val listActivity = this.target
                listActivity as FileListActivity
                val fileAdapter = listActivity.fileAdapter
                if (fileAdapter != null && fileAdapter.isAllSelected()) {
                    listActivity.fileAdapter?.clearSelection()
                } else {
                    FileKeys.dispatchAlt(listActivity.source, 21)
                    listActivity.fileAdapter?.toggleSelectAll()
                }
                listActivity.updateSelectAllState(true)
            }
            12 -> {
                val selectActivity = this.target
                selectActivity as MultipleFileSelectActivity
                selectActivity.onBackPressed()
            }
            13 -> {
                val upgradeDialog = this.target
                upgradeDialog as UpgradeDialog
                UpgradeState.upgradeClicked = true
                val upgradeInfo = upgradeDialog.upgradeInfo
                if (upgradeInfo != null) {
                    upgradeInfo.matchesChannel = upgradeDialog.channel == ""
                }
                upgradeDialog.upgradeHandler.startUpgrade(upgradeDialog.source, upgradeInfo)
                val component = AppComponent.getInstance()
                component.refresh()
                val operator2 = component.holder.value
                AppSettings.getInstance(upgradeDialog.context).saveUpgradeVersion(VersionUtils.versionOf(upgradeDialog))
                Analytics.logEvent(StringLookup.decode("", ""), StringLookup.decode("", "") + VersionUtils.versionOf(upgradeDialog))
                upgradeDialog.callback?.onConfirm()
                upgradeDialog.dismiss()
            }
            14 -> {
                val optionsDialog = this.target
                optionsDialog as FileOptionsDialog
                optionsDialog.listener?.onAction()
                optionsDialog.dismiss()
            }
            15 -> {
                val passwordDialog = this.target
                passwordDialog as PasswordDialog
                val content = passwordDialog.inputView?.text?.toString() ?: ""
                if (content.length == 0) {
                    val objectAnimatorOrNull = passwordDialog.shakeAnimator
                    if (objectAnimatorOrNull != null) {
                        objectAnimatorOrNull.start()
                    } else {
                        val shake = AppUtils.createShakeAnimator(passwordDialog.inputView)
                        val createdAnimator : ObjectAnimator? = if (shake != null) {
                            val shakeTarget = shake.target
                            shake.start()
                            shake
                        } else null
                        passwordDialog.shakeAnimator = createdAnimator
                    }
                } else {
                    val listener = passwordDialog.listener
                    listener?.onTextSubmit(content)
                }
            }
            else -> {
                val bottomView = this.target
                bottomView as PdfEditBottomView
                bottomView.selectItem(bottomView.currentItem, false)
            }
        }
    }


}
