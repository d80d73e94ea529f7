/*
 * Dispatches one callback per integer type code: invoke casts target, and for some codes value, to
 * the class that code expects, then acts on it. The codes cover analytics logging, closing screens
 * and dialogs, building a serial descriptor, opening a converted file, and checking a space
 * estimate before a PDF-to-image conversion. Any code outside 0–10 notifies a PdfEditBottomView
 * action listener. The result is Unit for every code except 7, which returns what Hd_2.d gives. A
 * target or value of the wrong type for its code throws ClassCastException.
 */
package app.engine

import app.adjust.repo.PictureCache
import elvibex.office.viewer.filereader.convert.ConvertSuccessActivity
import elvibex.office.viewer.filereader.convert.PDF2ImgConvertActivity
import elvibex.office.viewer.filereader.scan.ImageAdjustActivity
import elvibex.office.viewer.filereader.scan.CameraActivity as SingleCameraActivity
import elvibex.office.viewer.filereader.viewer.pdf.view.PdfEditBottomView
import app.editlog.Analytics
import com.inmobi.ads.InMobiNative
import com.inmobi.media.Hd_2
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ui.inlineInstall.h_2
import dialog.DecorViewCallback
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.SerialKind
import app.convert.MediaRepository
import app.convert.MediaRepository as MediaStore
import app.convert.PdfCacheStore
import filedoc.open.DocumentOpener
import popup.PopupDialog
import storage.LowSpaceDialog
import strings.StringLookup
import app.util.ToastUtils as ToastHelper
import java.io.File
import elvibex.office.viewer.filereader.R

class UiEventHandler(val type: Int, val target: Any?) : (Any?) -> Any? {

    /**
     * Fixes the type code to 0 with client as target; options is not kept.
     */
    constructor(client: yh.a_2, options: Ih.c_2) : this(0, client)

    override fun invoke(value: Any?): Any? {
        when (type) {
            0 -> {
                // Only a non-null Throwable acts; null does nothing, and a value of another type
                // throws on the cast.
                if ((value as Throwable?) != null) {
                    (target as yh.a_2).j.a(Jh.b_2.e)
                }
            }
            1 -> {
                val label = StringLookup.resolve("", "")
                Analytics.log(Analytics.instance, "ajust", label)
                // The cache state is reset only when a current cache exists, but adjust mode is
                // turned off either way.
                PictureCache.current?.setState(0)
                (target as ImageAdjustActivity).updateAdjustState(false)
            }
            2 -> {
                // The value must be a non-null Boolean; false leaves the camera screen open.
                val truthy = value as Boolean
                if (truthy) {
                    (target as SingleCameraActivity).finish()
                }
            }
            3 -> {
                val dialog = target as DecorViewCallback
                // The dialog is cancelled before its listener hears of it, so the listener sees
                // the dialog already cancelled.
                dialog.cancel()
                dialog.listener?.onCancelled()
            }
            4 -> {
                (target as PopupDialog).dismiss()
            }
            5 -> {
                val builder = value as Ti.a_2
                // Adds a "type" element using the String descriptor, then a contextual "value"
                // element whose name wraps simpleName; for a simpleName of Shape the name becomes
                // kotlinx.serialization.Polymorphic<Shape>.
                Ti.a_2.a(builder, "type", String.serializer().descriptor)
                val serializer = target as Ri.g_2
                Ti.a_2.a(
                    builder,
                    "value",
                    Ti.j_2.d(
                        "kotlinx.serialization.Polymorphic<" + serializer.a.simpleName + ">",
                        SerialKind.CONTEXTUAL,
                        *arrayOf<SerialDescriptor>()
                    )
                )
                builder.b = serializer.b
            }
            6 -> {
                val outcome = value as h_2
                @Suppress("UNCHECKED_CAST")
                (target as (Any?) -> Any?).invoke(outcome)
            }
            7 -> {
                return Hd_2.d(target as Hd_2, value as InMobiNative)
            }
            8 -> {
                val label = StringLookup.resolve("", "")
                val activity = target as ConvertSuccessActivity
                val itemId = label + activity.getTypeName()
                Analytics.log(Analytics.instance, "finished", itemId)
                activity.getConvertStore()
                // Only the first stored result is opened; an empty list leaves nothing to do.
                val item = MediaRepository.getResults().firstOrNull()
                if (item != null) {
                    val path = item.path
                    // A vanished file gets a toast and is dropped from PdfCacheStore.paths; the
                    // early return also leaves the result list uncleared.
                    if (!File(path).exists()) {
                        ToastHelper.show(activity, activity.getString(R.string.no_exist_file), 1, 8)
                        PdfCacheStore.paths.remove(path)
                        return Unit
                    }
                    // Chooses the open mode: sourceType 0 gives 4; sourceType 99 gives 1 for
                    // convertType 2, 11 for convertType 3 and 2 otherwise; any other sourceType
                    // gives 2. For example, sourceType 99 with convertType 3 opens in mode 11.
                    val openMode = when (activity.sourceType) {
                        0 -> 4
                        99 -> when (activity.convertType) {
                            2 -> 1
                            3 -> 11
                            else -> 2
                        }
                        else -> 2
                    }
                    DocumentOpener.processFile(activity, path, "", openMode, true)
                    activity.getConvertStore()
                    // The results are cleared only after the file has been handed to processFile.
                    MediaRepository.getResults().clear()
                }
            }
            9 -> {
                val label = StringLookup.resolve("", "")
                Analytics.log(Analytics.instance, "pdf_to_img", label)
                val activity = target as PDF2ImgConvertActivity
                val selected = activity.imageViewModel().selectedPages.value
                // Null page lists count as 0, so estimateRequirement still gets two numbers.
                val selectedCount = selected?.size ?: 0
                val all = activity.imageViewModel().pages.value
                val sizes = activity.estimateRequirement(selectedCount, all?.size ?: 0)
                val first = sizes.first as Number
                val second = sizes.second as Number
                // When the first estimate is below the second, the dialog shows both as floats
                // with an M suffix, for example 12.5 and 40 give "12.5M" and "40.0M", and
                // conversion does not start.
                if (first.toFloat() < second.toFloat()) {
                    LowSpaceDialog(
                        activity,
                        first.toFloat().toString() + "M",
                        second.toFloat().toString() + "M"
                    ).show()
                } else {
                    activity.startConvert()
                }
            }
            10 -> {
                val label = StringLookup.resolve("", "")
                val activity = target as ConvertSuccessActivity
                val itemId = label + activity.getTypeName()
                Analytics.log(Analytics.instance, "finished", itemId)
                activity.getConvertStore()
                // Like code 8, but reads MediaStore.getItems(), opens through openFile and does
                // not touch PdfCacheStore or clear the list.
                val item = MediaStore.getItems().firstOrNull()
                if (item != null) {
                    val path = item.path
                    if (!File(path).exists()) {
                        ToastHelper.show(activity, activity.getString(R.string.no_exist_file), 1, 8)
                        return Unit
                    }
                    DocumentOpener.openFile(activity, path)
                }
            }
            else -> {
                (target as PdfEditBottomView).actionListener?.onAction()
            }
        }
        return Unit
    }

}
