/*
 * Runs one short action or lookup on a captured target, with the action chosen by an integer kind.
 * invoke casts the target to the type that kind's branch expects, so a target of the wrong type
 * throws ClassCastException. Branches that act only for their side effect return Unit, and the
 * others return the value they read. Kinds 0 through 10 have their own branches. Any other kind
 * gets or creates a view model held by a ViewModelProvider scoped to the activity.
 */
package app.tasks

import elvibex.office.viewer.filereader.convert.Img2PDFChooseActivity
import elvibex.office.viewer.filereader.merge.view.PDFMergePreviewActivity
import elvibex.office.viewer.filereader.pages.FileListActivity
import elvibex.office.viewer.filereader.pages.RecentSelectActivity

import app.editlog.FileKeys as Events

import android.os.PowerManager

import androidx.lifecycle.ViewModelProvider

import com.inmobi.media.Rk
import com.moloco.sdk.acm.services.f_2
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.templates.renderer.events.handlers.e_2

import kotlin.jvm.internal.Ref
import kotlin.reflect.KType

import pdf.PdfTools
import sheets.OptionsSheet
import strings.StringLookup as StringDecoder
import ui.MessageHost
import elvibex.office.viewer.filereader.convert.vm.ConvertViewModel as Img2PdfChooseViewModel

class ActionLambda(val kind: Int, val target: Any?) : () -> Any? {
    override fun invoke(): Any? {
        return when (kind) {
            0 -> {
                target as TextWatcherAdapter
                Unit
            }
            1 -> (target as PdfTools.Launcher).value
            // Returns the classifier of the list's first element; an empty list throws
            // IndexOutOfBoundsException.
            2 -> ((target as List<*>)[0] as KType).classifier
            3 -> {
                // The cast allows a null element, and the safe call then skips the message
                // entirely.
                val host = (target as Ref.ObjectRef<*>).element as MessageHost?
                host?.showMessage(StringDecoder.decode("", ""))
                Unit
            }
            // "power" is the system service name that yields PowerManager, hence the cast.
            4 -> (target as f_2).a.getSystemService("power") as PowerManager
            5 -> {
                val handler = target as e_2
                // Map every event name to the events that declare it.
                handler.a.flatMap { it.a() }.associateWith { name ->
                    handler.a.filter { it.a().contains(name) }
                }
            }
            6 -> {
                val activity = target as PDFMergePreviewActivity
                // The activity's own request type is read first so that the preview restarts with
                // the same type.
                val requestType = activity.requestType
                PDFMergePreviewActivity.start(activity, requestType)
                Unit
            }
            7 -> Rk.h(target as Rk)
            8 -> {
                (target as OptionsSheet).close(true, true)
                Unit
            }
            9 -> {
                Events.log((target as FileListActivity).listType, 55)
                Unit
            }
            10 -> {
                (target as RecentSelectActivity).isLoading = false
                Unit
            }
            else -> ViewModelProvider(target as Img2PDFChooseActivity)[Img2PdfChooseViewModel::class.java]
        }
    }
}
