package app.ui.handlers

import app.adjust.repo.PictureCache as AdjustImages
import elvibex.office.viewer.filereader.compress.DorriRaActivity
import elvibex.office.viewer.filereader.convert.ConvertSuccessActivity
import elvibex.office.viewer.filereader.convert.view.RateBannerView
import elvibex.office.viewer.filereader.pages.FileSearchActivity
import elvibex.office.viewer.filereader.pages.StorageActivity
import elvibex.office.viewer.filereader.scan.ImageAdjustActivity
import elvibex.office.viewer.filereader.scan.CameraActivity as SingleCameraActivity
import elvibex.office.viewer.filereader.utils.debug.DebugPageActivity
import elvibex.office.viewer.filereader.utils.debug.TestDialogActivity
import elvibex.office.viewer.filereader.viewer.pdf.view.PdfEditBottomView
import app.editlog.Analytics as EventLog
import android.view.View
import callbacks.SwitchCallback
import com.google.android.exoplayer2.ui.StyledPlayerControlView
import com.vungle.ads.NativeAd
import config.Features
import dialog.ChoiceDialog
import dialog.PageRangeDialog
import feature.PageRangeListener
import app.convert.MediaRepository as ConvertedFiles
import app.convert.MediaItem as FileItem
import java.io.File
import search.SearchBar
import app.dialog2.FileOptionsDialog as ChoiceSheet
import sheets.OptionsSheet
import strings.StringLookup as TextCodec

/**
 * Click listener whose behaviour is chosen by [id]; [target] is the object it works on.
 */
class SwitchClickListener(
    val id: Int,
    val target: Any?
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (id) {
            0 -> {
                val activity = target as ImageAdjustActivity
                if (activity.currentIndex < AdjustImages.queue.size - 1) {
                    activity.setEditing(false)
                }
                activity.showPage(activity.currentIndex + 1)
            }

            1 -> (target as SingleCameraActivity).capture()

            2 -> {
                val s = TextCodec.decode("", "")
                val bannerView = target as RateBannerView
                val itemId = s + bannerView.source
                EventLog.log(EventLog.instance, "Inquiry_popup", itemId)
                bannerView.listener?.onAction()
            }

            3 -> {
                val searchBar = target as SearchBar
                searchBar.inputView?.setText("")
                view.visibility = View.INVISIBLE
                searchBar.inputView?.requestFocus()
            }

            4 -> {
                val s = TextCodec.decode("", "")
                val file = File(s)
                val list = ConvertedFiles.getItems()
                list.clear()
                val path = file.path
                val name = file.name
                val length = file.length()
                list.add(FileItem(path, name, 4, "", length, false))
                ConvertSuccessActivity.start(target as DebugPageActivity, 100, 99)
            }

            5 -> (target as TestDialogActivity).showDialog(4)

            6 -> com.applovin.impl.mediation.debugger.ui.testmode.a_2.c(
                target as com.applovin.impl.mediation.debugger.ui.testmode.a_2, view
            )

            7 -> com.applovin.impl.r_2.a(target as com.applovin.impl.r_2, view)

            8 -> NativeAd.a(target as NativeAd, view)

            9 -> {
                val activity = target as DorriRaActivity
                val core = activity.core
                val countPages = if (core != null) core.countPages() else 1
                if (countPages > 1) {
                    activity.readerView?.displayedViewIndex
                    val callback = SwitchCallback(7, activity)
                    val supportFragmentManager = activity.supportFragmentManager
                    if (Features.delegate != null) {
                        val listener = PageRangeListener(callback)
                        val dialog = PageRangeDialog()
                        dialog.listener = listener
                        dialog.pageCount = countPages
                        dialog.showIn(supportFragmentManager)
                    }
                }
            }

            10 -> {
                val dialog = target as ChoiceDialog
                dialog.callback.onChoose(dialog.choice)
                dialog.dismiss()
            }

            11 -> FileSearchActivity.start(target as StorageActivity, 2, 0)

            12 -> {
                val sheet = target as ChoiceSheet
                sheet.listener.onMove(sheet.fileModel)
                sheet.dismiss()
            }

            13 -> (target as OptionsSheet).close(true, true)

            14 -> {
                val controlView = (target as StyledPlayerControlView.i_2).`this$0$`
                val player = controlView.h0
                if (player != null) {
                    val parameters = player.p()
                    controlView.h0.R(parameters.a().b(3).d().a())
                    controlView.k.dismiss()
                }
            }

            else -> PdfEditBottomView.onActionClick(target as PdfEditBottomView)
        }
    }
}
