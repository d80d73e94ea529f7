package app.dialog.rename

import elvibex.office.viewer.filereader.base.ProApplication
import elvibex.office.viewer.filereader.utils.debug.DebugIapPageActivity
import android.view.KeyEvent
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentActivity
import strings.StringLookup
import app.callback.StateCallback
import app.handler.ResultCallback
import tools.ScanState
import app.editlog.Analytics
import app.editlog.Analytics as EventLog
import app.editlog.FunnelReporter
import elvibex.office.viewer.filereader.data.AppPrefs
import app.sheet.ScanModeAdapter
import app.sheet.SecondPickerFragment
import kotlin.jvm.internal.Ref
import prompt.PromptDialog

/**
 * Click handler shared by several unrelated views; `type` selects the action:
 *
 * - type == 0 (DebugIapPageActivity): alternates the debug purchase state on each click,
 *   true on even click counts and false on odd ones.
 * - type == 1 (SecondPickerFragment): when the picked option differs from the stored one, stores
 *   it, logs the change and notifies the fragment's callback; the picker is dismissed either way.
 * - otherwise (PromptDialog): logs the funnel events, marks the prompt as shown if it was not yet,
 *   hides the given view, dismisses the dialog and notifies its close listener.
 */
class MultiActionClickListener(
    private val target: Any,
    private val callback: KeyEvent.Callback?,
    private val type: Int,
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (type) {
            0 -> {
                // DebugIapPageActivity: per-click counter selects the purchase flag.
                val ref = target as Ref.IntRef
                val selected = ref.element % 2
                val host = callback as DebugIapPageActivity
                if (selected == 0) {
                    host.purchaseHelper.setPurchased(true, ResultCallback(1))  // counter%2==0 → true
                } else if (selected == 1) {
                    host.purchaseHelper.setPurchased(false, StateCallback(1)) // counter%2==1 → false
                }
                ref.element++
            }
            1 -> {
                val fragment = target as SecondPickerFragment
                val adapter: ScanModeAdapter? = fragment.adapter
                val picked: Int? = adapter?.selectedValue
                val ctx = callback as FragmentActivity
                val current: Int = ScanState.getMode(ctx)
                if (picked != null && picked != current) {
                    val value = picked
                    ScanState.setMode(ctx, value)
                    val sub = when (value) {
                        0 -> StringLookup.lookup("", "")
                        1 -> StringLookup.lookup("", "")
                        2 -> StringLookup.lookup("", "")
                        else -> ""
                    }
                    if (sub.isNotEmpty()) {
                        Analytics.track(StringLookup.lookup("", "") + sub)
                    }
                    Analytics.track(StringLookup.lookup("", ""))
                    fragment.callback?.onOptionPicked(value)
                }
                fragment.dismiss()
            }
            else -> {
                EventLog.log(StringLookup.lookup("", ""))
                val dialog = target as PromptDialog
                EventLog.report(dialog.context)
                FunnelReporter.reportItem(512L)
                Analytics.logEvent("core_funnel", StringLookup.lookup("", ""))
                if (!AppPrefs.getInstance(dialog.context).isPromptShown()) {
                    AppPrefs.getInstance(dialog.context).markPromptShown()
                    val application = ProApplication.getApp()
                    if (application != null) {
                        val state = application.appState
                        if (state != null) {
                            state.postValue(6)
                        }
                    }
                }
                val hintView = callback as AppCompatTextView?
                hintView?.visibility = View.GONE
                dialog.dismiss()
                dialog.closeListener.onClosed(dialog.closeReason)
            }
        }
    }
}
