/*
 * Runs one of several small actions chosen by the integer id, casting instance and item to
 * whatever types that case needs, so the caller must pass objects that match the id.
 * TokenScheduler builds id 0 to stop a timed-out token. Most ids hand their pair straight to a
 * static helper or listener. The fallback branch restores saved view state for a
 * PDFPreviewActivity, checks for a password, validates the file path and then shows the document
 * or a dialog.
 */
package app.pdf

import elvibex.office.viewer.filereader.compress.CompressController
import elvibex.office.viewer.filereader.viewer.pdf.PDFPreviewActivity
import app.editlog.Analytics
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import callbacks.DecorViewCallback
import cells.CellOverlayHelper
import com.applovin.impl.g3_2
import com.applovin.impl.mediation.ads.MaxFullscreenAdImpl
import com.applovin.impl.x2_2
import com.applovin.sdk.AppLovinPostbackListener
import com.inmobi.media.Ej_2
import com.vungle.ads.internal.load.k_2
import com.vungle.ads.internal.load.l_2
import com.vungle.ads.internal.ui.x_2
import dialogs.input.PasswordDialog
import events.Event
import app.faq.FaqDialogListener
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.jvm.internal.Ref
import lib.pdfeditor.SharedCache
import common.SharedState
import listeners.PasswordDialogListener
import logging.LogConfig
import app.dialog2.MessageDialog
import overlay.CellOverlay
import relay.EventRelay
import scheduling.Token
import elvibex.office.viewer.filereader.data.AppPrefs
import state.Flags
import strings.StringLookup
import app.common.ListUtils

class ActionRunnable(val id:Int, val instance:Any, val item:Any?): Runnable {
    override fun run() {
        when(id) {

            0 -> {
                // Scheduled by TokenScheduler.schedule; runs when the timeout elapses without the
                // token being cancelled.
                val tokenScheduler = instance as TokenScheduler
                val token = item as Token

                // The token is stopped with the fixed code 3.
                tokenScheduler.tokenHandler.stop(token, 3)
            }

            1 -> {
                val counter = item as Ref.IntRef
                val previous = counter.element

                // Bump the counter and pass the old value, but never less than 10.
                counter.element = 1 + previous
                // For example, previous 3 gives 10 and previous 15 gives 15; the counter still
                // rises by one either way.
                val value = if (10 >= previous) 10 else previous
                CellOverlayHelper.Updater.update(instance as CellOverlay, value)
            }

            2 -> {
                k_2.a(instance as l_2, item as Throwable)
            }

            3 -> {
                x_2.a(instance as x_2, item as WebView)
            }

            4 -> {
                val done = instance as AtomicBoolean
                val callback = item as DecorViewCallback

                // The flag is cleared whether or not the callback runs; the callback fires only if
                // the AtomicBoolean was already set.
                Flags.active = false
                if (done.get()) {
                    callback.invoke()
                }
            }

            5 -> {
                val relay = instance as EventRelay
                val event = item as Event
                synchronized(event) {}
                val callback = relay.callback
                val level = LogConfig.level

                // The event goes to the listener reached through the relay's callback.
                callback.outer.listener.onEvent(event)
            }

            6 -> {
                MaxFullscreenAdImpl.b_2.e(instance as MaxFullscreenAdImpl.b_2, item as g3_2)
            }

            7 -> {
                x2_2.B(instance as AppLovinPostbackListener, item as String)
            }

            8 -> {
                Ej_2.d(instance as Ej_2, item as String)
            }

            9 -> {
                val compressController = instance as CompressController

                // The item is cast to an activity only when work is pending, so it is never cast
                // otherwise.
                if(compressController.pending) {
                    val context = item as AppCompatActivity
                    compressController.proceed(context)
                }
            }

            else -> {

                val activity = instance as PDFPreviewActivity

                val intent = activity.intent

                // The two filename extras are read from the intent only while the fallback is
                // still null, so a repeated run keeps the first values.
                if (activity.fileNameFallback == null) {
                    activity.fileNameExtra = intent.getStringExtra(StringLookup.get("", ""))
                    activity.fileNameFallback = intent.getStringExtra(StringLookup.get("", ""))
                }

                val bundle = item as Bundle?

                val hasSavedState = bundle?.getBoolean(StringLookup.get("", ""), false) ?: false
                // The page is read even without saved state but is used only when the saved-state
                // flag is true; a null bundle yields -1 for the page and 0 for both offsets.
                val page = bundle?.getInt(StringLookup.get("", ""), -1) ?: -1
                activity.savedPage = if (!hasSavedState) -1 else page


                activity.savedOffsetX = if (hasSavedState) (bundle?.getInt(StringLookup.get("", ""), 0) ?: 0) else 0

                activity.savedOffsetY = if (hasSavedState) (bundle?.getInt(StringLookup.get("", ""), 0) ?: 0) else 0

                // Shared state and cached entries are cleared before a document is opened.
                SharedState.current = null
                SharedCache.entries.clear()


                // With no core the password step is skipped and passwordState keeps its previous
                // value.
                if (activity.core != null) {
                    if (activity.core!!.needsPassword()) {
                        activity.passwordState = 1
                        // A stored non-empty password is tried first; if it authenticates, the
                        // document is shown and no dialog appears.
                        if (activity.password.length > 0) {
                            if (activity.core != null && activity.core!!.authenticatePassword(activity.password)) {
                                activity.showDocument()
                                return  // Early return if password authenticated
                            }
                        }
                        // Otherwise a password dialog is built, the progress view is hidden and
                        // the dialog is shown, and the method stops here until the dialog's
                        // listener acts.
                        val listener = PasswordDialogListener(activity)
                        val dialog = PasswordDialog()
                        dialog.listener = listener
                        dialog.restoreVisibility = true
                        activity.passwordDialog = dialog
                        Analytics.logEvent("", "", AppPrefs.current, StringLookup.get("", ""),
                            StringLookup.get("", ""))
                        if (activity.progressView != null) {
                            activity.progressView!!.visibility = View.GONE
                        }
                        if (activity.passwordDialog != null) {
                            activity.passwordDialog!!.showFragment(activity.supportFragmentManager)
                        }
                        return
                    }
                    else
                    {
                        activity.passwordState = -1
                    }
                }

                // A core with no pages is dropped, so the checks below treat it as a missing
                // document.
                if (activity.core != null && activity.core!!.countPages() == 0) {
                    activity.core = null
                }

                // The path must be non-null, non-empty and accepted by ListUtils.isValid; a valid
                // path whose core is missing shows a mode 2 message dialog instead of an error.
                if (activity.filePath != null && activity.filePath!!.isNotEmpty()) {
                    if (!ListUtils.isValid(activity.filePath)) {
                        activity.showError()
                        return  // Early return if the path is not valid
                    } else if (activity.core == null) {
                        val listener = FaqDialogListener(activity)
                        val dialog = MessageDialog(activity)
                        dialog.mode = 2
                        dialog.listener = listener
                        dialog.show()
                        return  // Early return if document is null
                    }
                } else {
                    activity.showError()
                    return  // Early return if the path is null or empty
                }

                // Reached only with a valid path and a core that either needs no password or is
                // absent.
                activity.showDocument()
                val format = if (activity.core != null) activity.core!!.fileFormat() else null
                // The result of this comparison is not used.
                format == StringLookup.get("", "")
            }
        }
    }
}
