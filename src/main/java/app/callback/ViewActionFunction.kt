/*
 * Routes one-argument UI callbacks, mostly click and observer handlers, to the screen or object
 * they belong to. The constructor fixes kind and target, and each invoke casts value and target to
 * what that kind expects and runs only its branch. Most branches change views or activity state
 * and end at the shared return of Unit. Kinds 2 and 5 and the missing-file case of kind 6 return
 * early, and kind 4 alone returns another call's result. A value or target of the wrong type
 * throws ClassCastException.
 */
package app.callback

import elvibex.office.viewer.filereader.compress.CompressController
import elvibex.office.viewer.filereader.convert.Img2PDFChooseActivity
import elvibex.office.viewer.filereader.convert.PDF2ImgConvertActivity
import elvibex.office.viewer.filereader.convert.SelectImagePreviewActivity
import elvibex.office.viewer.filereader.convert.SingleImgChooseActivity
import elvibex.office.viewer.filereader.merge.view.PDFMergeSuccessActivity
import elvibex.office.viewer.filereader.scan.CameraActivity as SingleCameraActivity
import elvibex.office.viewer.filereader.split.view.PDFSplitPlanSelectActivity
import elvibex.office.viewer.filereader.viewer.wps.pdf2word.PDF2WordConvertActivity
import app.editlog.Analytics as EventTracker
import android.animation.Keyframe
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.os.Vibrator
import android.util.TypedValue
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.DialogFragment
import strings.StringLookup as StringDecoder
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.compose.l_2
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.linear.h_2
import app.ui.compat.ScreenUtils as ScreenMetrics
import document.DocumentInfo
import merge.MergeResultStore
import app.cache.model.FileModel as FileItem
import app.convert.ImageItem
import filedoc.open.DocumentOpener as Navigator
import app.dialog2.FileOptionsDialog
import popup.PopupDialog
import prefs.AppPreferences
import share.ShareFileTask
import state.SplitState as SplitTaskStore
import app.editlog.Analytics as EventLog
import app.util.ToastUtils as ToastHelper
import java.io.File
import kotlin.coroutines.Continuation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import elvibex.office.viewer.filereader.R

class ViewActionFunction(@JvmField val kind: Int, @JvmField val target: Any?) : (Any?) -> Any? {
    override fun invoke(value: Any?): Any? {
        when (kind) {
            0 -> {
                val page = value as Int
                val activity = target as PDF2WordConvertActivity
                // The page number is taken as one-based and the view index as zero-based, so page
                // 3 shows index 2.
                activity.readerView?.setDisplayedViewIndex(page - 1)
            }

            1 -> {
                value as View
                val activity = target as SingleCameraActivity
                val camera = activity.cameraHelper
                // The capture runs only when all five camera parts are present; otherwise the
                // click does nothing and gives no feedback.
                if (camera.cameraDevice != null && camera.captureSession != null && camera.imageReader != null &&
                    camera.backgroundHandler != null && camera.previewSurface != null
                ) {
                    // pendingRunnable is taken off the handler before the shot, so it cannot fire
                    // while takePicture is under way.
                    activity.handler.removeCallbacks(activity.pendingRunnable)
                    activity.lastCaptureTime = System.currentTimeMillis()
                    activity.captureMask?.visibility = View.VISIBLE
                    // The picture is requested at the screen's full width and height in the
                    // current captureMode, and the result goes to a new CaptureCallback that holds
                    // the activity.
                    camera.takePicture(
                        ScreenMetrics.getScreenWidth(activity),
                        ScreenMetrics.getScreenHeight(activity),
                        activity.captureMode,
                        SingleCameraActivity.CaptureCallback(activity)
                    )
                    val shutter = activity.shutterButton
                    if (shutter != null) {
                        // The keyframes move the animated property from 1.0 down to 0.7 halfway
                        // through and back to 1.0, over 240 ms.
                        val keyframes = arrayOf(
                            Keyframe.ofFloat(0.0f, 1.0f),
                            Keyframe.ofFloat(0.5f, 0.7f),
                            Keyframe.ofFloat(1.0f, 1.0f)
                        )
                        val animator = ObjectAnimator.ofPropertyValuesHolder(
                            shutter,
                            PropertyValuesHolder.ofKeyframe(StringDecoder.decode("", ""), *keyframes)
                        )
                        // The animator is stored on the activity before it starts, so the activity
                        // keeps a reference to the running animation.
                        activity.shutterAnimator = animator
                        animator?.duration = 240L
                        activity.shutterAnimator?.start()
                    }
                    // Vibration is best-effort: the service is looked up once and cached, and any
                    // Throwable is printed so that it never stops the sound step below.
                    try {
                        if (activity.vibrator == null) {
                            activity.vibrator = activity.getSystemService(StringDecoder.decode("", "")) as? Vibrator
                        }
                        val vibrator = activity.vibrator
                        if (vibrator != null && vibrator.hasVibrator()) {
                            activity.vibrator?.vibrate(25L)
                        }
                    } catch (e: Throwable) {
                        e.printStackTrace()
                    }
                    // The shutter sound follows the saved preference and is skipped when
                    // shutterSound is null.
                    if (AppPreferences.getInstance(activity).isShutterSoundEnabled()) {
                        activity.shutterSound?.play()
                    }
                }
            }

            2 -> {
                val listViewGroup = value as AppCompatImageView
                (target as PopupDialog).dismiss()
                return Unit
            }

            3 -> {
                val it = value as Boolean
                val activity = target as PDFSplitPlanSelectActivity
                // touches the lazily created view model before clearing the pending tasks
                activity.viewModel
                // Pending split tasks are cleared on both paths: true goes to the home screen and
                // false only closes this screen.
                SplitTaskStore.clear()
                if (it) {
                    Navigator.openHome(activity)
                } else {
                    activity.finish()
                }
            }

            4 -> {
                @Suppress("UNCHECKED_CAST")
                val continuation = value as Continuation<Any?>
                // This kind hands the continuation on and returns whatever that call returns, so
                // it never reaches the shared return of Unit.
                return com.moloco.sdk.acm.db.c_2.a_2.a(target as com.moloco.sdk.acm.db.i_2, continuation)
            }

            5 -> {
                val value = value as Boolean
                val renderState = target as l_2
                (renderState.a as h_2).A.g(null, value)
                renderState.h.g(null, value)
                return Unit
            }

            6 -> {
                val v = value as View
                val activity = target as PDFMergeSuccessActivity
                // The logged id is StringDecoder.decode's result followed by the screen's
                // sourceName().
                val itemId = StringDecoder.decode("", "") + activity.sourceName()
                EventTracker.log("finished", itemId)
                val file: FileItem?
                if (!activity.useSingleResult) {
                    activity.viewModel
                    file = MergeResultStore.mergedFiles.firstOrNull() as FileItem?
                } else {
                    activity.viewModel
                    file = MergeResultStore.lastResult
                }
                if (file != null) {
                    val path = file.path
                    // When the result's file no longer exists on disk, the user gets a toast and
                    // the branch returns without opening anything.
                    if (!File(path).exists()) {
                        ToastHelper.show(activity, activity.getString(R.string.no_exist_file), 1)
                        return Unit
                    }
                    Navigator.processFile(activity, path, "", 8, false)
                }
            }

            7 -> {
                val it = value as View
                val eventName = StringDecoder.decode("", "")
                val eventPrefix = StringDecoder.decode("", "")
                val info = target as DocumentInfo
                EventLog.log(eventName, eventPrefix + info.sourceName())
                // actionTaken is set before the share starts, so it stays true even when the share
                // does not complete.
                info.actionTaken = true
                val text = info.getString(R.string.share_title, info.getString(R.string.app_name), StringDecoder.decode("", ""))
                // When there is no uri, or the uri has no path, the share gets an empty path.
                val path = info.uri?.path ?: ""
                // The share runs as a coroutine on the main dispatcher in the info object's own
                // scope, so its lifetime follows that scope.
                info.launch(Dispatchers.Main, block = ShareFileTask(text, info, path, null))
            }

            8 -> {
                val value = value as Boolean
                val controller = target as CompressController
                // A false result ends compression and sets state 2, while a true result leaves
                // both unchanged; in either case the pending task is dropped.
                if (!value) {
                    controller.isCompressing = false
                    controller.state = 2
                }

                controller.pendingTask = null
            }

            9 -> {
                val it = value as String
                val dialog = target as FileOptionsDialog
                // The new name goes to the dialog's listener together with the dialog's file model
                // and a true flag.
                dialog.listener.onRenamed(dialog.fileModel, it, true)
            }

            10 -> {
                val it = value as ArrayList<*>?
                val activity = target as Img2PDFChooseActivity
                // Once the activity is released, updates are ignored, so late list changes do not
                // touch its views.
                if (!activity.released) {
                    // A selection counts as made whenever the list is non-empty, and the second
                    // flag is the opposite of multiSelect.
                    activity.updateSelectState(!it.isNullOrEmpty(), !activity.multiSelect)
                    activity.refreshTitle()
                    if (!it.isNullOrEmpty()) {
                        // The preview shows the list's last element, meaning the most recently
                        // added image.
                        val last = it.lastOrNull() as ImageItem?
                        if (last != null) {
                            val view = activity.previewImage
                            if (view != null) {
                                com.bumptech.glide.Glide.with(activity).load(last.path).into(view)
                            }
                        }
                        val count = it.size.toString()
                        // The text size shrinks as the count gets longer: 12 has 2 digits and gets
                        // cm_sp_18, 12345 gets cm_sp_16, and 123456 or more gets cm_sp_14.
                        val textSize = when {
                            count.length <= 4 -> activity.resources.getDimensionPixelSize(R.dimen.cm_sp_18)
                            count.length == 5 -> activity.resources.getDimensionPixelSize(R.dimen.cm_sp_16)
                            else -> activity.resources.getDimensionPixelSize(R.dimen.cm_sp_14)
                        }.toFloat()
                        activity.countText?.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
                        activity.countText?.text = count
                    }
                    // hasSelected only ever changes from false to true here, so a later empty list
                    // does not reset it.
                    if (!it.isNullOrEmpty() && !activity.hasSelected) {
                        activity.hasSelected = true
                    }
                    // A null list skips the adapter update entirely, while an empty list still
                    // reaches it.
                    if (it != null) {
                        // One full notifyDataSetChanged happens while needFullRefresh is set, and
                        // the flag is then cleared so later updates rebind every item with
                        // changePayload's value as the payload.
                        if (activity.needFullRefresh) {
                            activity.needFullRefresh = false
                            activity.adapter.notifyDataSetChanged()
                        } else {
                            activity.adapter.notifyItemRangeChanged(
                                0,
                                activity.adapter.itemCount,
                                activity.changePayload.value as ArrayList<*>
                            )
                        }
                    }
                }
            }

            11 -> {
                val fragment = value as DialogFragment?
                fragment?.dismiss()
                // A null fragment only skips the dismiss, and the converting flag is still cleared
                // before finish.
                val activity = target as PDF2ImgConvertActivity
                activity.isConverting = false
                activity.finish()
            }

            else -> {
                val view = value as AppCompatImageView
                EventTracker.log("img_select", StringDecoder.decode("", ""))
                val activity = target as SingleImgChooseActivity
                // Only the first selected image is previewed, and a null or empty selection does
                // nothing.
                val list = activity.viewModel.selectedImages.value as ArrayList<*>?
                if (list != null) {
                    val first = list.firstOrNull() as ImageItem?
                    if (first != null) {
                        // The edit entrance opens the preview in mode 3 and every other entrance
                        // in mode 1, passing maxCount and the image id along.
                        val mode = if (activity.entrance == SingleImgChooseActivity.ENTRANCE_EDIT) 3 else 1
                        SelectImagePreviewActivity.start(activity, mode, activity.maxCount, first.id)
                    }
                }
            }
        }
        // This is the shared result for every branch that did not return earlier.
        return Unit
    }
}
