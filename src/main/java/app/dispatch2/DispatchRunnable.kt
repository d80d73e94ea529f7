/*
 * Runs one of five deferred actions picked by kind, reading the target and the payload as the
 * types that kind expects. Kind 0 swaps a new surface into a spherical view, and kind 1 passes an
 * event to a sink. Kind 2 delivers a player message, kind 3 resets a row's control and may show an
 * encrypted-file dialog, and kind 4 runs a pending task. Every other kind logs an analytics event
 * and opens a folder-name dialog for a file.
 */
package app.dispatch2

import app.ads.ActionDispatcher
import elvibex.office.viewer.filereader.viewer.pdf.PDFPreviewActivity
import app.editlog.Analytics
import android.graphics.SurfaceTexture
import android.view.Surface
import com.google.android.exoplayer2.video.spherical.SphericalGLSurfaceView
import com.google.android.spw.system.RowWrapper
import app.dialog2.FolderNameDialog
import events.Event
import events.EventSink
import logging.ConfigDefaults
import media.player.PlaybackException
import media.player.PlayerMessage
import media.util.AppLog
import app.cache.model.FileModel
import pending.PendingTask
import strings.StringLookup

class DispatchRunnable(val kind: Int, val target: Any?, val payload: Any?) : Runnable {

    override fun run() {
        when (kind) {
            0 -> {
                val sphericalGLSurfaceView = target as SphericalGLSurfaceView
                // 暂存旧的 SurfaceTexture 和 Surface 以便后续释放
                val oldSurfaceTexture = sphericalGLSurfaceView.g
                val oldSurface = sphericalGLSurfaceView.h

                // 设置新的 SurfaceTexture 和 Surface
                val surfaceTexture = payload as SurfaceTexture
                // The new surface is installed and announced to listeners before the old pair is
                // released, so listeners move to the new one first; an old value that is null is
                // simply skipped.
                val surface = Surface(surfaceTexture)
                sphericalGLSurfaceView.g = surfaceTexture
                sphericalGLSurfaceView.h = surface

                // 通知所有注册的监听器 Surface 已更改
                for (listener in sphericalGLSurfaceView.a) {
                    listener.a(surface)
                }

                // 释放旧的 SurfaceTexture 和 Surface
                if (oldSurfaceTexture != null) {
                    oldSurfaceTexture.release()
                }

                if (oldSurface != null) {
                    oldSurface.release()
                }
                return
            }

            1 -> {
                val event = payload as Event
                val sink = target as EventSink
                sink.accept(event)
                return
            }

            2 -> {
                val message = payload as PlayerMessage
                try {
                    // Take the message's monitor before delivering it.
                    synchronized(message) {
                    }
                    try {
                        message.target.handleMessage(message.type, message.payload)
                    } finally {
                        // Runs whether or not delivery throws, so the message is marked processed
                        // even when its target fails.
                        message.markAsProcessed(true)
                    }
                } catch (e: PlaybackException) {
                    AppLog.error("ExoPlayerImplInternal", "Unexpected error delivering message on external thread.", e)
                    throw RuntimeException(e)
                }

                return
            }

            3 -> {
                val mainControl = (target as RowWrapper).control
                // A disposed or cancelled control is left untouched, with no reset and no dialog.
                if (mainControl.disposed || mainControl.cancelled) {
                    return
                }
                mainControl.reset()

                val wordFrame = mainControl.frame
                // With no frame the reset still stands but no dialog is shown; a null path is
                // logged as the text null.
                if (wordFrame != null) {
                    val str = payload as String?
                    ConfigDefaults.log("MainControl", "MainControl -> frame.showLegacyEncryptedDialog path=" + str)
                    wordFrame.showLegacyEncryptedDialog()
                }
                return
            }

            4 -> {
                (payload as PendingTask).execute()
                return
            }

            else -> {
                // The event is recorded before the dialog is built, so it is logged even if
                // showing the dialog fails.
                ActionDispatcher.dispatch("", "phiYqGF4", Analytics.instance, StringLookup.resolve("", ""), StringLookup.resolve("", ""))

                val item = target as FileModel
                val listener = payload as PDFPreviewActivity

                val dialog = FolderNameDialog()
                dialog.item = item
                dialog.listener = listener

                // The activity both receives the dialog's callbacks and supplies the fragment
                // manager that hosts it.
                val manager = listener.supportFragmentManager
                dialog.showDialog(manager)
            }
        }
    }
}
