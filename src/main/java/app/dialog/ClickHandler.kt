/*
 * Routes a click to one of several actions, chosen by the integer kind fixed at construction, and
 * casts target to the type that branch needs. Kinds 0 to 12 each have their own branch, and any
 * other value falls to the last branch, which expects a PdfEditBottomView. Kind and target must be
 * paired correctly, because a mismatched target makes the `as` cast throw ClassCastException when
 * the click arrives. The preference builder is fetched once at the top of every click, but only
 * the ad-setting branch and the image-guide branch use it.
 */
package app.dialog

import androidx.appcompat.app.a.DebugAdActivity
import elvibex.office.viewer.filereader.base.ProApplication
import elvibex.office.viewer.filereader.convert.Img2PDFConvertActivity
import elvibex.office.viewer.filereader.organize.PDFPageOrganizeActivity
import elvibex.office.viewer.filereader.pages.DirectoriesActivity
import elvibex.office.viewer.filereader.pages.FileSearchActivity
import elvibex.office.viewer.filereader.pages.MultipleFileSelectActivity
import elvibex.office.viewer.filereader.pages.WordPPT2PdfConvertActivity
import elvibex.office.viewer.filereader.utils.debug.DebugBusinessActivity
import elvibex.office.viewer.filereader.utils.debug.SettingsStore
import elvibex.office.viewer.filereader.viewer.pdf.view.PdfEditBottomView
import adsettings.AdSettings as AdConfig
import app.dialog.rename.BusinessDialogClickListener
import app.dialog2.FileOptionsDialog
import dialogs.activity.InfoDialog
import app.editlog.EditModeTracker
import app.editlog.EditSession
import app.editlog.Analytics as FunnelLogger
import app.editlog.FunnelReporter
import app.editlog.NetworkChecker
import app.holder.PrefsHolder
import strings.StringLookup
import elvibex.office.viewer.filereader.data.AppPrefs
import prefs.PreferenceStore
import app.editlog.Analytics
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.motion.widget.MotionLayout
import com.google.android.material.datepicker.MaterialDatePicker
import com.google.android.material.search.SearchView
import elvibex.office.viewer.filereader.R

class ClickHandler(
    val kind: Int,
    val target: Any
) : View.OnClickListener {

    override fun onClick(v: View?) {
        // Fetched before the branch is chosen, so every kind pays for this call, even the ones
        // that never write a preference.
        val prefsBuilder = PreferenceStore.getBuilder()
        when (kind) {
            0 -> {
                val dialog = target as SortOrderPopup
                // Marks the descending icon selected and clears the ascending icon, which gives
                // the popup's two order icons the same state as a direct tap on descending.
                SortOrderPopup.selectDescending(dialog)
            }
            1 -> {
                val searchView = target as SearchView
                // The query text is cleared before focus is requested, so the keyboard opens on an
                // empty field.
                searchView.editText.setText("")
                searchView.requestFocusAndShowKeyboard()
            }
            2 -> {
                val items = arrayOf<CharSequence>(
                    StringLookup.lookup("", ""),
                    StringLookup.lookup("", ""),
                    StringLookup.lookup("", ""),
                    StringLookup.lookup("", "")
                )
                val activity = target as DebugBusinessActivity
                SettingsStore.getInstance(activity)
                val dialogBuilder = AlertDialog.Builder(activity)
                // The first item, index 0, starts checked, and each choice is handed to a listener
                // that holds the debug activity.
                dialogBuilder.setSingleChoiceItems(items, 0, BusinessDialogClickListener(activity))
                dialogBuilder.show()
            }
            3 -> {
                val picker = target as MaterialDatePicker<*>
                // the picker's cancel listeners (its private onNegativeButtonClickListeners)
                val iterator = (MaterialDatePicker::class.java.getDeclaredField("onNegativeButtonClickListeners")
                    .apply { isAccessible = true }.get(picker) as Set<*>).iterator()
                // Each cancel listener gets the clicked view while the picker is still showing,
                // and the picker is dismissed only after all of them have run.
                while (iterator.hasNext()) {
                    val listener = iterator.next() as View.OnClickListener
                    listener.onClick(v)
                }
                picker.dismiss()
            }
            // A null target is tolerated by the safe call and does nothing, and the function's
            // return value is discarded.
            4 -> {
                (target as Function0<*>?)?.invoke()
            }
            5 -> {
                val activity = target as DebugAdActivity
                val editText = activity.inputView
                // A missing field gives the text "null", so it and any non-integer input parse to
                // null and nothing is saved; for example "30" stores 30L, while "3.5" stores
                // nothing.
                val value = editText?.text.toString().toLongOrNull()
                if (value != null) {
                    val adConfig = AdConfig.getInstance(activity)
                    PreferenceStore.putLong(
                        prefsBuilder.forContext(adConfig.appContext),
                        AdConfig.KEY,
                        value
                    )
                    DebugAdActivity.showResult(activity, StringLookup.lookup("", ""))
                }
            }
            6 -> {
                val eventName = StringLookup.lookup("", "")
                Analytics.logEvent("organize_page", eventName)
                val activity = target as PDFPageOrganizeActivity
                val bottomBar = activity.bottomBar
                // When the bottom bar is visible and the view model is already in mode 1, a click
                // only clears the selection; in every other case it clears the selection and then
                // switches to mode 1.
                if (bottomBar != null && bottomBar.visibility == View.VISIBLE) {
                    val viewModel = activity.viewModel
                    if (viewModel != null && viewModel.mode == 1) {
                        activity.resetSelection()
                        return
                    }
                }
                activity.resetSelection()
                activity.switchMode(1)
            }
            7 -> {
                val dialog = target as ProgressDialog
                val listener = dialog.callback
                // The callback hears about the cancel before the dialog closes, and a null
                // callback is skipped.
                listener?.onCancel()
                dialog.closeDialog()
            }
            8 -> {
                val activity = target as DirectoriesActivity
                // The search screen is started before the event is logged, so the log records the
                // click even though the activity launch is asynchronous.
                FileSearchActivity.start(activity, 2, 0)
                val key = StringLookup.lookup("", "")
                val eventName = StringLookup.lookup("", "")
                Analytics.logEvent(key, eventName)
            }
            9 -> {
                val activity = target as MultipleFileSelectActivity
                activity.confirmSelection()
            }
            // Analytics and funnel steps run first, then the one-time tool flag, the pending
            // session entry, a network check, the conversion launch with the file path, the
            // listener, and finally the dismiss, so the dialog's context and file are read while
            // it is still open.
            10 -> {
                val phase = StringLookup.lookup("", "")
                EditModeTracker.logEvent(phase)
                val dialog = target as FileOptionsDialog
                val context = dialog.context
                EditModeTracker.trackToolsEnter(context)
                FunnelReporter.reportItem(512L)
                FunnelLogger.logStep(StringLookup.lookup("", ""))
                ProApplication.getInstance()?.events?.postValue(9)
                val settings = AppPrefs.get(dialog.context)
                // The flag is written only on the first use, and later clicks skip the write.
                if (!settings.isToolFeatureUsed()) {
                    AppPrefs.get(dialog.context).markToolFeatureUsed()
                }
                FunnelLogger.log("core_funnel", StringLookup.lookup("", ""))
                val sessionKey = StringLookup.lookup("", "")
                EditSession.pending.remove(sessionKey)
                NetworkChecker.check(dialog.context)
                val fileModel = dialog.fileModel
                WordPPT2PdfConvertActivity.start(dialog.context, fileModel.path, 2, false)
                dialog.listener.onConvert(fileModel)
                dialog.dismiss()
            }
            11 -> {
                val activity = target as Img2PDFConvertActivity
                val animationTarget = AppPrefs.get(activity)
                // The cached flag and its stored copy are both set to false so they agree, and
                // after that the guide animation runs to its end.
                animationTarget.overrideFlag = false
                PreferenceStore.putBoolean(
                    prefsBuilder.forContext(animationTarget.context),
                    AppPrefs.KEY_OVERRIDE_FLAG,
                    false
                )
                activity.findViewById<MotionLayout>(R.id.ml_img2pdf_guide).transitionToEnd()
            }
            12 -> {
                // Both holder flags change before the analytics call and the dismiss.
                PrefsHolder.dismissed = true
                PrefsHolder.enabled = false
                val eventKey = StringLookup.lookup("", "")
                val eventValue = StringLookup.lookup("", "")
                Analytics.logEvent(eventKey, eventValue)
                (target as InfoDialog).dismiss()
            }
            else -> {
                // This is the fallback for every kind outside 0 to 12, and a null listener means
                // the click does nothing.
                val callback = (target as PdfEditBottomView).listener
                callback?.onEditAction()
            }
        }
    }
}
