/*
 * Routes a click to one of fourteen handlers picked by the action number, casting the target to
 * the type that branch expects. The secondary constructor wraps a plain lambda as action 4, so
 * that click just invokes it. Each branch returns right after its work. The handlers finish or
 * close screens and dialogs, open the purchase screen from a home fragment, save a debug value,
 * pick a color, start compression, toggle image ordering and reset a free-text annotation dialog.
 * A mismatched action and target throws ClassCastException on click.
 */
package app.click

import elvibex.office.viewer.filereader.R
import elvibex.office.viewer.filereader.compress.CompressController
import elvibex.office.viewer.filereader.compress.DorriRaActivity
import elvibex.office.viewer.filereader.convert.Img2PDFChooseActivity
import elvibex.office.viewer.filereader.pages.MultipleFileSearchActivity
import elvibex.office.viewer.filereader.produce.defaultreader.DefaultReaderGuideActivity
import elvibex.office.viewer.filereader.utils.debug.DebugBusinessActivity
import elvibex.office.viewer.filereader.utils.debug.SettingsStore
import elvibex.office.viewer.filereader.utils.debug.TestToastActivity
import elvibex.office.viewer.filereader.viewer.pdf.PdfEditActivity
import elvibex.office.viewer.filereader.viewer.pdf.view.PdfEditBottomView

import android.view.View

import androidx.fragment.app.FragmentActivity

import app.editlog.Analytics
import colors.ColorItem
import confirm.ConfirmDialog
import app.home.HomeFragment
import app.iap.IapLauncher
import sheets.PageJumpDialog as PageInputDialog
import dialogs.input.FreeTextDialog
import prefs.PreferenceStore
import elvibex.office.viewer.filereader.convert.data.ImageConvertDataRepository as MediaRepository
import runnables.PostedRunnable
import strings.StringLookup
import tasks.DelayedRunnable
import app.dialog.TipDialog
import app.util.ToastUtils

import lib.zj.pdfeditor.panel.ColorAdapter
import lib.zj.pdfeditor.panel.ColorPanelLayout

// Dispatches a click to the handler selected by [action], acting on [target].
class ClickRouter(
    val action: Int,
    val target: Any,
) : View.OnClickListener {

    /**
     * Action 4 casts the target back to () -> Unit, so building it through this constructor keeps
     * the action and target type matched.
     */
    constructor(callback: () -> Unit) : this(4, callback)

    override fun onClick(view: View) {
        // hostActivity and found are set only in branch 1; fallback supplies the empty file name
        // used in branch 6 when fileName is null.
        var hostActivity: FragmentActivity? = null
        var found: Any? = null
        var fallback = ""
        when (action) {
            0 -> {
                (target as DefaultReaderGuideActivity).finish()
                return
            }
            1 -> {
                val fragmentActivity = (target as HomeFragment).activity
                if (fragmentActivity != null) {
                    hostActivity = fragmentActivity
                    found = hostActivity
                }
                // found mirrors hostActivity, so the !! runs only after a non-null activity was
                // stored; a fragment with no activity launches nothing.
                if (found != null) {
                    val source = StringLookup.resolve("", "")
                    IapLauncher.startIapActivity(hostActivity!!, source)
                }
                return
            }
            2 -> {
                val debugActivity = target as DebugBusinessActivity
                val valueInput = debugActivity.valueInput
                // A null valueInput turns into the text "null", which fails toLong. For example,
                // "42" stores 42L, while "abc", blank text or a null input stores 0.
                val text = (valueInput?.text).toString()
                var value = 0L
                try {
                    value = text.toLong()
                } catch (e: Throwable) {
                    // not a number: the value stays 0
                }
                val settings = SettingsStore.getInstance(debugActivity)
                // The parsed value is written through PreferenceStore under KEY_DEBUG_VALUE before
                // the confirmation message is shown.
                PreferenceStore.putLong(PreferenceStore.getInstance(settings.appContext), SettingsStore.KEY_DEBUG_VALUE, value)
                DebugBusinessActivity.showMessage(debugActivity, StringLookup.resolve("", ""))
                return
            }
            3 -> {
                val toastActivity = target as TestToastActivity
                ToastUtils.showIconToastDefault(toastActivity, toastActivity.getString(R.string.string_6d029), 0, 8)
                return
            }
            4 -> {
                (target as () -> Unit).invoke()
                return
            }
            5 -> {
                val clickHandler = (target as ColorAdapter).clickHandler
                if (clickHandler != null) {
                    // The clicked view's tag must be an Int index into panel.colors; any other tag
                    // throws on the cast.
                    val intValue = view.tag as Int
                    val panel = clickHandler.owner as ColorPanelLayout
                    val item = panel.colors.get(intValue) as ColorItem
                    // An item whose flag is "1" is still selected in the panel, but it is not
                    // reported to colorListener.
                    val equals = "1" == item.flag
                    panel.selectColor(intValue)
                    val colorListener = panel.colorListener
                    if (colorListener != null && !equals) {
                        colorListener.onColorSelected(item.value)
                    }
                }
                return
            }
            6 -> {
                val compressActivity = target as DorriRaActivity
                val eventValue = StringLookup.resolve("", "")
                Analytics.logEvent(Analytics.instance, "compress_pdf", eventValue)
                // The controller is created once per activity with its callback and reused on
                // later clicks.
                if (compressActivity.compressController == null) {
                    compressActivity.compressController = CompressController(compressActivity).apply {
                        callback = com.moloco.sdk.internal.publisher.h_2(5, compressActivity)
                    }
                }
                val controller = compressActivity.compressController
                if (controller != null) {
                    val filePath = compressActivity.filePath
                    // With no file path setFile is skipped, but start(2) still runs on the
                    // controller.
                    if (filePath != null) {
                        val fileName = compressActivity.fileName
                        controller.setFile(filePath, fileName ?: fallback)
                    }
                    controller.start(2)
                }
                return
            }
            7 -> {
                val input = (target as PageInputDialog).pageInput
                if (input != null) {
                    // Clears the page field but leaves the dialog open.
                    input.setText("")
                }
                return
            }
            8 -> {
                (target as MultipleFileSearchActivity).onBackPressed()
                return
            }
            9 -> {
                val dialog = target as ConfirmDialog
                // The dialog is dismissed before onConfirm runs.
                dialog.dismiss()
                val confirmListener = dialog.confirmListener
                if (confirmListener != null) {
                    confirmListener.onConfirm()
                }
                return
            }
            10 -> {
                val chooseActivity = target as Img2PDFChooseActivity
                chooseActivity.chooseViewModel()
                // The flag is read before it is toggled: if ordering was selected the icon
                // switches to order_unselect and the flag becomes false, and the reverse
                // otherwise. Both cases log img_select.
                val selected = MediaRepository.isOrderSelected()
                if (selected) {
                    val eventValue = StringLookup.resolve("", "")
                    Analytics.logEvent(Analytics.instance, "img_select", eventValue)
                    val orderIcon = chooseActivity.orderIcon
                    if (orderIcon != null) orderIcon.setImageResource(R.drawable.order_unselect)
                } else {
                    val eventValue = StringLookup.resolve("", "")
                    Analytics.logEvent(Analytics.instance, "img_select", eventValue)
                    val orderIcon = chooseActivity.orderIcon
                    if (orderIcon != null) orderIcon.setImageResource(R.drawable.order_select)
                }
                chooseActivity.chooseViewModel()
                MediaRepository.setOrderSelected(!selected)
                return
            }
            11 -> {
                val dialog = target as TipDialog
                dialog.dismiss()
                return
            }
            12 -> {
                val dialog = target as FreeTextDialog
                val inputView = dialog.editText
                // Both the portrait and landscape inputs are cleared and the hint refreshed; each
                // then posts its own runnable after 300 ms.
                inputView?.text?.clear()
                val previewView = dialog.landscapeEditText
                previewView?.text?.clear()
                dialog.updateHintView()
                dialog.editText?.postDelayed(DelayedRunnable(14, dialog), 300L)
                dialog.landscapeEditText?.postDelayed(PostedRunnable(16, dialog), 300L)
                // callback.host must be a PdfEditActivity, or the cast throws.
                val editActivity = dialog.callback.host as PdfEditActivity
                val pdfCore = editActivity.pdfCore
                if (pdfCore != null) {
                    val curEditPDFPageView = pdfCore.getCurEditPDFPageView()
                    if (curEditPDFPageView != null) {
                        val freeTextAnnotationView = curEditPDFPageView.getFreeTextAnnotationView()
                        // The state becomes 128 when the current page's free-text annotation
                        // reports saved text, and 8 otherwise, including when no page view is
                        // being edited. With a null pdfCore the state is left unchanged.
                        if (freeTextAnnotationView != null && freeTextAnnotationView.getIsSaveText()) {
                            editActivity.setEditState(128)
                        } else {
                            editActivity.setEditState(8)
                        }
                    } else {
                        editActivity.setEditState(8)
                    }
                }
                return
            }
            else -> {
                // Any action outside 0 to 12 lands here. It toggles the first tool view's
                // selection and reports tool 1 to the listener.
                val bottomView = target as PdfEditBottomView
                val toolView = bottomView.firstToolView
                if (toolView != null) toolView.isSelected = !toolView.isSelected
                val toolListener = bottomView.toolListener
                if (toolListener != null) toolListener.onToolClick(1)
                return
            }
        }
    }
}
