/*
 * Maps one argument to one of ten actions, chosen by kind; target is the object the action works
 * on. Depending on the branch, the argument is a clicked view, a boolean result, an index, a
 * builder, a throwable or a path pair. Every branch casts o and target to the types it expects, so
 * a mismatched kind throws ClassCastException. Each branch returns Unit.
 */
package app.listeners

import Eh.P_2
import Eh.Q_2
import Eh.T_2
import Eh.U_2
import Ri.o_2
import elvibex.office.viewer.filereader.MainActivity
import elvibex.office.viewer.filereader.convert.SingleImgChooseActivity
import elvibex.office.viewer.filereader.create.CreatePdfActivity
import elvibex.office.viewer.filereader.organize.PDFOrganizeActivity
import elvibex.office.viewer.filereader.pages.FileListActivity
import elvibex.office.viewer.filereader.split.view.PDFSplitPlanSelectActivity
import android.text.TextUtils
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import com.zaldadex.upgradelib.UpgradeConfigManager
import app.dialog.ActionDialog
import app.dialog.ProgressDialog
import logging.Logger
import app.media.FileNameUtils
import pickers.BottomSheetOptions
import com.google.android.material.bottomsheet.BottomSheetDialog
import strings.StringLookup

/**
 * Single-argument callback that runs one of several UI actions, chosen by [kind].
 */
class CaseDispatchFunction(val kind: Int, val target: Any?) : (Any?) -> Any? {
    override fun invoke(o: Any?): Any? {
        return when (kind) {
            0 -> {
                val view = o as AppCompatTextView
                val createPdfActivity = target as CreatePdfActivity
                val filesInFolder = createPdfActivity.filesInFolder
                // Mode 1 allows up to 100 and any other mode allows 50. The picker opens at the
                // activity's current filesInFolder value.
                val maxValue = if (createPdfActivity.mode == 1) 100 else 50
                val callback = CreatePdfActivity.PickerCallback(createPdfActivity)
                val options = BottomSheetOptions()
                options.currentValue = filesInFolder
                options.maxValue = maxValue
                options.callback = callback
                options.showDialog(createPdfActivity.supportFragmentManager)
                Unit
            }

            1 -> {
                o as AppCompatTextView
                val dialog = target as ProgressDialog
                // The dialog is cancelled first and the optional callback is told afterwards; a
                // null callback skips only the notification.
                dialog.cancel()
                dialog.callback?.onCancel()
                Unit
            }

            2 -> {
                val it = o as TextView?
                val actionDialog = target as ActionDialog
                actionDialog.cancel()
                // This follows the same order as kind 1: cancel first, then the nullable
                // listener's onCancel.
                actionDialog.listener?.onCancel()
                Unit
            }

            3 -> {
                val textView = o as TextView
                (target as BottomSheetDialog).dismiss()
                Unit
            }

            4 -> {
                // Only true finishes the activity; false leaves it open.
                if (o as Boolean) {
                    (target as PDFSplitPlanSelectActivity).finish()
                }
                Unit
            }

            5 -> {
                val b2 = o as Boolean
                val booleanValue = b2
                val s = StringLookup.decode("", "")
                val s1 = StringLookup.decode("", "")
                val upgradeConfigManager = UpgradeConfigManager.getInstance()
                upgradeConfigManager.loadConfig()
                // The logged value is the second element of upgradeOpenSetting, taken after
                // loadConfig and cast to Boolean, which throws if it is anything else.
                val second = (upgradeConfigManager.upgradeConfig.settings as UpgradeConfigManager.Settings).upgradeOpenSetting.second
                Logger.log(s + booleanValue + s1 + (second as Boolean))
                (target as MainActivity).upgradeManager.newVersion.setValue(b2)
                if (booleanValue) {
                    (target as MainActivity).upgradeManager.startUpgrade()
                }
                Unit
            }

            6 -> {
                // The builder passed in is changed in place: a, b, c, e and f are assigned, and e
                // is built from target.
                val builder = o as U_2
                val condition = o_2(1)
                builder.c = Q_2(condition)
                builder.b = P_2(true)
                val state = T_2()
                builder.f = 10
                builder.a = state
                builder.e =
                    com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.media.b_2(
                        target as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.media.f_2
                    )
                Unit
            }

            7 -> {
                val exception = o as Throwable
                val pDFOrganizeActivity = target as PDFOrganizeActivity
                // isSaving is cleared before onSaved(false), so the activity no longer counts as
                // saving when it handles the failed result.
                pDFOrganizeActivity.isSaving = false
                pDFOrganizeActivity.onSaved(false)
                Unit
            }

            8 -> {
                val intValue = o as Int
                (target as FileListActivity).hasAction = true
                (target as FileListActivity).handleAction(intValue)
                Unit
            }

            else -> {
                // A null pair, or a null or empty path, leaves the title unchanged.
                val pair = o as Pair<*, *>?
                if (pair != null) {
                    val path = pair.first as String?
                    if (!TextUtils.isEmpty(path)) {
                        // path!! cannot fail here because TextUtils.isEmpty is true for null. When
                        // pair.second is true, a fixed string resource replaces the file name in
                        // the title; when false, the name from getFileName is shown. A null second
                        // throws.
                        val c = FileNameUtils.getFileName(path!!)
                        (target as SingleImgChooseActivity).titleView?.setText(
                            if (pair.second as Boolean) (target as SingleImgChooseActivity).getString(2131951682) else c
                        )
                        (target as SingleImgChooseActivity).titleView?.requestLayout()
                    }
                }
                Unit
            }
        }
    }
}
