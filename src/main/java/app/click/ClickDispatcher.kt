/*
 * Routes clicks from many screens through one listener. The constructor's kind picks a branch, and
 * that branch casts target to the type it expects, so each kind must be created with a matching
 * target. Some branches hand the click to a method on the target, such as finish, dismiss, a
 * confirm or a callback. Others first update shared state, such as preferences, analytics events
 * or the image selection held by MediaRepository, and then update views. Kinds outside 0 to 19
 * fall to the last branch.
 */
package app.click

import elvibex.office.viewer.filereader.R
import elvibex.office.viewer.filereader.convert.ImgPreviewActivity
import elvibex.office.viewer.filereader.organize.PDFOrganizeActivity
import elvibex.office.viewer.filereader.pages.FavoriteActivity
import elvibex.office.viewer.filereader.pages.FileSearchActivity
import elvibex.office.viewer.filereader.pages.IapTsActivity
import elvibex.office.viewer.filereader.pages.WordPPT2PdfConvertActivity
import elvibex.office.viewer.filereader.produce.defaultreader.DefaultReaderGuideActivity
import elvibex.office.viewer.filereader.view.EditButtonGuideLayout
import elvibex.office.viewer.filereader.viewer.pdf.view.PdfEditFillBottomView

import android.view.View

import app.adjust.repo.PictureCache
import app.editlog.Analytics
import app.compare.TitleMeasurer
import elvibex.office.viewer.filereader.convert.data.ImageConvertDataRepository as MediaRepository
import app.dialog.ButtonRowLayout
import elvibex.office.viewer.filereader.pages.dialog.FileActionDialog
import app.dialog2.ThemeSelectorView
import app.home.HomeFragment
import app.home2.LayoutType
import app.media.MediaPrefs
import app.util.ToastUtils as ToastHelper
import app.compress.dialog.CompressDialog
import prefs.PreferenceStore
import app.rate.InquiryPopupDialog
import app.lottie.LottieGuide
import app.theme.ThemeMode
import strings.StringLookup
import app.tools.ToolSheet

import com.google.ads.mediation.moloco.MolocoNativeAd
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.compose.u_2

import dialogs.activity.ActivityDialog

/**
 * Shared click listener; [kind] selects which action runs on [target].
 */
class ClickDispatcher(
    val kind: Int,
    val target: Any
) : View.OnClickListener {
    override fun onClick(view: View) {
        // Each branch casts target with as, so target must already be the type that branch
        // expects.
        when (kind) {
            0 -> {
                (target as DefaultReaderGuideActivity).finish()
            }
            1 -> {
                (target as InquiryPopupDialog).dismiss()
            }
            2 -> {
                val row = target as ButtonRowLayout
                // Both events are logged only when the row has an owner, but the row is dismissed
                // either way.
                row.owner?.let { owner ->
                    val activity = owner.activity
                    // When the activity's sourceType is 3, the looked-up text replaces the page
                    // name as the event suffix.
                    val suffix = if (activity.sourceType == 3) StringLookup.lookup("", "") else activity.getPageName()
                    Analytics.logEvent(Analytics, "ajust", StringLookup.lookup("", "") + suffix)
                    Analytics.logEvent(Analytics, "ajust", StringLookup.lookup("", ""))
                }
                row.dismiss()
            }
            3 -> {
                val home = target as HomeFragment
                // Toggles between the two layouts, and a null adapter counts as not GRID, so it
                // switches to GRID. In both branches the icon is swapped and scrollY is reset to 0
                // before the new layout type is applied.
                if (home.adapter?.layoutType == LayoutType.GRID) {
                    Analytics.logEvent(Analytics, StringLookup.lookup("", ""), StringLookup.lookup("", ""))
                    home.layoutButton?.setImageResource(R.drawable.ic_grid_inactive)
                    home.scrollY = 0
                    home.applyLayoutType(LayoutType.LIST)
                } else {
                    Analytics.logEvent(Analytics, StringLookup.lookup("", ""), StringLookup.lookup("", ""))
                    home.layoutButton?.setImageResource(R.drawable.ic_grid_normal)
                    home.scrollY = 0
                    home.applyLayoutType(LayoutType.GRID)
                }
            }
            4 -> {
                val layout = target as EditButtonGuideLayout
                // The callback runs before hide and receives the layout itself, and it is skipped
                // when null.
                layout.callback?.onAction(layout)
                layout.hide()
            }
            5 -> {
                (target as LottieGuide).restart()
            }
            6 -> {
                MolocoNativeAd.a(target as MolocoNativeAd, view)
            }
            7 -> {
                (target as u_2).b.invoke()
            }
            8 -> {
                val activity = target as PDFOrganizeActivity
                // The flag is cleared both on the MediaPrefs instance and in PreferenceStore under
                // KEY_FIRST_START_COMPARE, so the value in memory and the stored value agree. Then
                // the motion layout, if present, plays to its end state.
                val prefs = MediaPrefs.getInstance(activity)
                prefs.firstStartCompare = false
                PreferenceStore.putBoolean(
                    PreferenceStore.getInstance(prefs.context),
                    MediaPrefs.KEY_FIRST_START_COMPARE,
                    false
                )
                activity.motionLayout?.transitionToEnd()
            }
            9 -> {
                val holder = target as TitleMeasurer
                // Sets state to 2 and restyles the pair: the primary label turns dark with the
                // checked icon, and the secondary label turns grey with the unchecked icon. Null
                // views are skipped.
                holder.state = 2
                holder.primaryLabel?.setTextColor(holder.context.resources.getColor(R.color.color131313))
                holder.secondaryLabel?.setTextColor(holder.context.resources.getColor(R.color.color666666))
                holder.primaryIcon?.setImageResource(R.drawable.img_svg_check_pdf_comapre)
                holder.secondaryIcon?.setImageResource(R.drawable.img_svg_none_check_pdf_comapre)
            }
            10 -> {
                // The funnel event is logged on every click, even when no output name is set.
                val label = StringLookup.lookup("", "")
                Analytics.logEvent(Analytics, "core_funnel", label)
                val dialog = target as CompressDialog
                val outputPath = dialog.outputName
                // With no output name, the listener is not called and confirmed keeps its old
                // value, but the dialog still closes.
                if (outputPath != null) {
                    dialog.confirmed = true
                    dialog.listener?.onConfirm(dialog.sourceFile, outputPath)
                }
                dialog.dismiss()
            }
            11 -> {
                (target as ToolSheet).onConfirm()
            }
            12 -> {
                (target as FavoriteActivity).onBackPressed()
            }
            13 -> {
                (target as FileSearchActivity).finish()
            }
            14 -> {
                val activity = target as IapTsActivity
                // Sets index 1 first, so refresh redraws from the new selection.
                activity.selectedIndex = 1
                activity.refresh()
            }
            15 -> {
                (target as WordPPT2PdfConvertActivity).startConvert()
            }
            16 -> {
                (target as FileActionDialog).onConfirm()
            }
            17 -> {
                val themeSelector = target as ThemeSelectorView
                // Assigns LIGHT before updateColors, so the recoloring reads the new mode.
                themeSelector.themeMode = ThemeMode.LIGHT
                themeSelector.updateColors()
            }
            18 -> {
                val activity = target as ImgPreviewActivity
                val adapter = activity.photoAdapter()
                // getOrNull gives null for a position outside items, and then the click does
                // nothing.
                val current = activity.items.getOrNull(adapter.currentPosition)
                current?.let { item ->
                    if (item.selected) {
                        Analytics.logEvent(Analytics, "img_view", StringLookup.lookup("", ""))
                        activity.previewModel()
                        MediaRepository.removeSelectedItem(item)
                        return@let
                    }
                    Analytics.logEvent(Analytics, "img_view", StringLookup.lookup("", ""))
                    // A size of zero or less, or the corrupt flag, blocks selection and shows the
                    // load-failed toast.
                    if (item.size <= 0 || item.corrupt) {
                        ToastHelper.show(activity, activity.getString(R.string.img_view_load_failed), 1, null, 24)
                    } else {
                        // Only mode 3 checks the count, while other modes go straight to adding
                        // the item.
                        if (activity.mode == 3) {
                            activity.previewModel()
                            val selectedCount = MediaRepository.selectedImagesLive.value?.size ?: 0
                            val queueCount = MediaRepository.mediaResultsLive.value?.size ?: 0
                            // Null live values count as 0. For example, 30 selected, 15 results
                            // and 5 queued in PictureCache add up to 50, so the pick is refused,
                            // while a sum of 49 lets it through.
                            val total = selectedCount + queueCount
                            val queueSize = PictureCache.queue.size
                            // At most 50 images may be picked in this mode
                            if (total + queueSize >= 50) {
                                ToastHelper.show(
                                    activity,
                                    activity.getString(R.string.img_view_max_reached),
                                    1,
                                    activity.resources.getDimensionPixelSize(R.dimen.sp_90),
                                    8
                                )
                                return@let
                            }
                        }
                        activity.previewModel()
                        // The new item's selectedIndex is one past the current count, so with 3
                        // selected it gets 4. The list is then written back to selectedImagesLive,
                        // so its observers see the change.
                        val selected = MediaRepository.getSelectedItems()
                        item.setSelected(true)
                        item.selectedIndex = selected.size + 1
                        selected.add(item)
                        MediaRepository.selectedImagesLive.value = selected
                    }
                }
            }
            19 -> {
                val dialog = target as ActivityDialog
                // onClose runs before dismiss and is skipped when no listener is set.
                dialog.listener?.onClose()
                dialog.dismiss()
            }
            else -> {
                // Reached by any kind not listed above, including negative ones.
                val pdfView = target as PdfEditFillBottomView
                pdfView.callback?.onFill()
            }
        }
    }
}
