/*
 * Handles clicks for many screens through one listener: the integer kind chosen at construction
 * picks a branch, and that branch casts target to the type it expects, so a kind paired with a
 * different target type throws ClassCastException on the first click. Most branches are short
 * actions such as dismissing dialogs, finishing screens, toggling selection, saving a debug delay
 * or marking the guide as shown. The last branch unlocks a queue of files through a session held
 * by a CodeDialog. It checks the typed password against the current core; on success it records
 * the password, closes that core, advances the shared index and opens the next file. After the
 * last file it dismisses the dialog and runs the completion callback. On a wrong password it
 * counts retries and shows the password and error area.
 */
package app.listeners

import android.content.Intent
import android.text.method.HideReturnsTransformationMethod
import android.view.View
import com.google.android.material.search.SearchView
import com.inmobi.media.oi_2
import elvibex.office.viewer.filereader.MainActivity
import elvibex.office.viewer.filereader.create.CreatePdfActivity
import elvibex.office.viewer.filereader.pages.FavoriteSelectActivity
import elvibex.office.viewer.filereader.pages.RecycleBinActivity
import elvibex.office.viewer.filereader.scan.CameraActivity as SingleCameraActivity
import elvibex.office.viewer.filereader.split.view.PDFSplitPlanSelectActivity
import elvibex.office.viewer.filereader.utils.debug.DebugBusinessActivity
import elvibex.office.viewer.filereader.utils.debug.SettingsStore
import elvibex.office.viewer.filereader.utils.debug.TestDialogActivity
import elvibex.office.viewer.filereader.utils.debug.TestToastActivity
import elvibex.office.viewer.filereader.view.GuideLayout
import app.dialog.BaseDialogHolder
import app.dialog2.EmptyBinConfirmDialog
import app.dialog2.FileOptionsDialog
import app.editlog.FileKeys
import app.flow.GuideState
import app.editlog.Analytics
import app.imagechoose.ImageChooseAdapter
import dialogs.input.CodeDialog
import prefs.PreferenceStore
import app.preview.PreviewDialog
import elvibex.office.viewer.filereader.data.AppPrefs
import app.sheet.BaseSheet
import app.split.PlanState
import strings.StringLookup
import app.tasks.ShowKeyboardTask
import app.util.ToastUtils
import elvibex.office.viewer.filereader.R
import app.util.AnimUtils
import lib.pdfeditor.ZjPDFCore

/**
 * Kinds 0 to 17 have their own branches, and any other kind treats target as a CodeDialog.
 */
class ClickDispatcher(val kind: Int, val target: Any) : View.OnClickListener {
    override fun onClick(v: android.view.View?) {
        when (kind) {
            0 -> { (target as CreatePdfActivity).setSelectMode(false) }
            1 -> {
                val g = target as GuideState
                g.stopAnimation()
                // The callback is removed from the handler before the reference is cleared,
                // because clearing the field alone would leave the runnable queued to run after
                // the guide is hidden.
                g.pendingRunnable?.let { g.handler.removeCallbacks(it) }; g.pendingRunnable = null
                g.hide()
                Analytics.logEvent(Analytics.instance, StringLookup.decode("", ""), StringLookup.decode("", ""))
            }
            2 -> {
                val d = target as BaseDialogHolder
                d.listener?.onCancel()
                d.dismiss()
            }
            3 -> {
                val a = target as PDFSplitPlanSelectActivity
                // The plan and step are set before refreshPlan so the refresh reads the new
                // selection.
                a.getSplitViewModel(); PlanState.selectedPlan = 0; a.setPlanStep(1); a.refreshPlan()
            }
            4 -> { (target as SearchView).hide() }
            5 -> {
                val a = target as DebugBusinessActivity
                // Empty, non-numeric or missing input falls back to 500. If delayInput is null,
                // the text is null, toString gives "null" and toLongOrNull returns null, so 500 is
                // also used then.
                val etText = a.delayInput?.text.toString().toLongOrNull() ?: 500L
                PreferenceStore.putLong(PreferenceStore.getInstance(SettingsStore.getInstance(a).appContext), SettingsStore.DELAY_KEY, etText)
                DebugBusinessActivity.showToast(a, StringLookup.decode("", ""))
            }
            6 -> { (target as TestDialogActivity).showTestDialog(1) }
            7 -> {
                val a = target as TestToastActivity
                ToastUtils.show(a, a.getString(R.string.toast_loading_wait), null, 12)
            }
            8 -> { val l = target as GuideLayout; if (l.canDismiss) l.dismiss() }
            9 -> {
                val a = target as MainActivity
                a.guidePopup?.dismiss()
                MainActivity.selectTab(a, MainActivity.Tab.HOME, 2)
                val settings = AppPrefs.getInstance(a)
                // The flag is set on the in-memory settings and also written under
                // KEY_GUIDE_SHOWN, so both agree after a restart.
                settings.guideShown = true
                PreferenceStore.putBoolean(PreferenceStore.getInstance(settings.context), AppPrefs.KEY_GUIDE_SHOWN, true)
                val tabSettings = AppPrefs.getInstance(a)
                // The index is read after selectTab has returned, so it saves whichever tab is
                // current at that point.
                val tabIndex = a.currentTab.getIndex()
                tabSettings.lastTabIndex = tabIndex
                PreferenceStore.getInstance(tabSettings.context).putInt(AppPrefs.KEY_LAST_TAB_INDEX, tabIndex, false)
                a.refreshTabs(); a.updateGuide()
            }
            10 -> { (target as BaseSheet).finish() }
            11 -> { val h = target as oi_2; oi_2.c(h, v) }
            12 -> { val b = target as PreviewDialog; b.dismiss() }
            13 -> {
                val a = target as FavoriteSelectActivity
                val helper = a.fileListAdapter
                // A null adapter falls into the else branch, where the null-safe calls do nothing.
                // If every item is already selected the tap clears the selection, and otherwise
                // toggleSelectAll runs. The select bar is refreshed in both cases.
                if (helper != null && helper.isAllSelected()) {
                    a.fileListAdapter?.clearSelection()
                } else {
                    FileKeys.dispatchAlt(10, 21)
                    a.fileListAdapter?.toggleSelectAll()
                }
                a.updateSelectBar()
            }
            14 -> { (target as RecycleBinActivity).onBackPressed() }
            15 -> {
                val d = target as FileOptionsDialog
                val listener = d.listener
                // Mode 1 copies and any other mode renames. The dialog is dismissed only after the
                // listener call returns.
                if (d.mode == 1) listener.onCopy(d.fileModel) else listener.onRename(d.fileModel)
                d.dismiss()
            }
            16 -> { (target as EmptyBinConfirmDialog).dismissDialog() }
            17 -> {
                val callback = (target as ImageChooseAdapter).callback
                val activity = callback.activity
                val intent = Intent(activity, SingleCameraActivity::class.java)
                // If cameraLauncher is null, the camera screen is not opened.
                activity.cameraLauncher?.launch(intent)
            }
            else -> {
                val dialog = target as CodeDialog
                // A missing input view and empty text both count as no password.
                val password = dialog.passwordInput?.text?.toString() ?: ""
                if (password.isEmpty()) {
                    // Shake the input when no password was entered
                    val existing = dialog.shakeAnimator
                    // The cached animator is replayed so repeated empty submits reuse one
                    // animator. If creation returns null, nothing is cached and the next empty
                    // submit tries again.
                    if (existing != null) {
                        existing.start()
                    } else {
                        val animator = AnimUtils.createShakeAnimator(dialog.passwordInput)
                        animator?.start()
                        dialog.shakeAnimator = animator
                    }
                } else {
                    val session = dialog.sessionId
                    if (session != null) {
                        val coreRef = session.coreRef
                        // With no session or no open core, a non-empty submit does nothing.
                        val core = coreRef.element
                        if (core != null) {
                            // Any Throwable from authentication is treated as a wrong password.
                            val authenticated = try {
                                core.authenticatePassword(password)
                            } catch (e: Throwable) {
                                e.printStackTrace()
                                false
                            }
                            val dialogRef = session.dialogRef
                            if (authenticated) {
                                // Close the unlocked file, then move on to the next locked one
                                val indexRef = session.indexRef
                                // The index moves on before the bounds check, so it now points at
                                // the next file. With 3 files at index 0, success gives 1 and
                                // files[1] is opened. At index 2 it becomes 3, which is more than
                                // 2, so the last branch runs.
                                indexRef.element++
                                try {
                                    // The unlocked file's core is closed before the next one
                                    // opens, and errors while closing are printed and ignored.
                                    coreRef.element?.onDestroy()
                                } catch (e: Throwable) {
                                    e.printStackTrace()
                                }
                                val currentFileRef = session.currentFileRef
                                // The password is stored on the file that was just unlocked,
                                // before currentFileRef is moved to the next file.
                                currentFileRef.element.password = password
                                val files = session.files
                                if (indexRef.element <= files.size - 1) {
                                    currentFileRef.element = files[indexRef.element]
                                    var nextCore: ZjPDFCore? = null
                                    try {
                                        // If the constructor throws, nextCore stays null and the
                                        // dialog closes. If only countPages throws, the core is
                                        // already assigned and is still kept.
                                        nextCore = ZjPDFCore(session.activity, currentFileRef.element.path)
                                        nextCore.countPages()
                                    } catch (e: Throwable) {
                                        e.printStackTrace()
                                    }
                                    coreRef.element = nextCore
                                    if (nextCore != null) {
                                        val codeDialog = dialogRef.element
                                        if (codeDialog != null) {
                                            val fileModel = currentFileRef.element
                                            // The dialog is reset for the next file: new info and
                                            // title, cleared input, hidden error layout and
                                            // retries back to 0.
                                            codeDialog.info = fileModel
                                            codeDialog.titleView?.text = fileModel.name
                                            codeDialog.passwordInput?.setText("")
                                            codeDialog.inputLayout?.visibility = View.INVISIBLE
                                            codeDialog.retries = 0
                                            codeDialog.passwordInput?.requestFocus()
                                        }
                                    } else {
                                        // The next file could not be opened, so the dialog closes
                                        // without calling onAllUnlocked.
                                        dialogRef.element?.dismissDialog()
                                    }
                                } else {
                                    dialogRef.element?.dismissDialog()
                                    // The completion callback runs only after the last file in the
                                    // list has been unlocked.
                                    session.onAllUnlocked.invoke()
                                }
                            } else {
                                val codeDialog = dialogRef.element
                                if (codeDialog != null) {
                                    // On a failed attempt the retry count rises, the password is
                                    // shown in plain text and the error layout becomes visible.
                                    codeDialog.retries++
                                    codeDialog.passwordVisible = true
                                    codeDialog.toggleIcon?.setImageResource(R.drawable.ic_visibility_off)
                                    codeDialog.passwordInput?.transformationMethod = HideReturnsTransformationMethod.getInstance()
                                    codeDialog.inputLayout?.visibility = View.VISIBLE
                                    val activity = codeDialog.activity
                                    if (activity != null) {
                                        val edit = codeDialog.passwordInput
                                        if (edit != null) {
                                            try {
                                                // The keyboard task is posted to run 120 ms later,
                                                // and errors from posting it are printed.
                                                edit.postDelayed(ShowKeyboardTask(9, edit, activity), 120L)
                                            } catch (e: Exception) {
                                                e.printStackTrace()
                                            }
                                        }
                                    }
                                    // The hidden view appears from the second failed attempt on: 1
                                    // retry leaves it hidden, and 2 or more shows it.
                                    if (codeDialog.retries >= 2) {
                                        codeDialog.hiddenView?.visibility = View.VISIBLE
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
