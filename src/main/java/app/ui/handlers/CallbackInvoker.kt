/*
 * Forwards a two-argument function call to a stored key-event callback, where kind decides how
 * that callback is cast and what runs. Kind 0 marks an image-adjust screen's pages as ready. Every
 * other kind passes both arguments on to a layout-level helper.
 */
package app.ui.handlers

import elvibex.office.viewer.filereader.scan.ImageAdjustActivity

import android.view.KeyEvent
import android.widget.FrameLayout

import com.moloco.sdk.publisher.Banner
import com.moloco.sdk.publisher.MolocoAdError
import com.moloco.sdk.publisher.j

class CallbackInvoker(
    val target: KeyEvent.Callback,
    val kind: Int,
) : Function2<Any?, Any?, Any?> {
    override fun invoke(p1: Any?, p2: Any?): Any? {
        val callback = target
        when (kind) {
            0 -> {
                // The cast only checks the type and its result is unused; a second argument that
                // is not a list throws ClassCastException before any state changes.
                p2 as List<*>
                val activity = callback as ImageAdjustActivity
                activity.pagesReady = true
                activity.doneButton?.isEnabled = true
                return Unit
            }

            else -> return (callback as FrameLayout).j(p1 as Banner?, p2 as MolocoAdError.AdCreateError?)
        }
    }
}
