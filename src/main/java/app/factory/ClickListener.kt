/*
 * Routes clicks for several screens through one View.OnClickListener, picking a branch by kind and
 * casting target and extra to that branch's types. Kind 0 removes a photo from the preview
 * selection, and kind 1 opens file search. Kind 2 throttles a wrapped click block using timestamps
 * kept in view tags, and kind 3 runs the export-and-open flow of a file options dialog. Any other
 * kind selects or deselects a PDF page for image conversion. Selection changes are published by
 * assigning the modified list back to its holder's value.
 */
package app.factory

import elvibex.office.viewer.filereader.R
import elvibex.office.viewer.filereader.base.ProApplication
import elvibex.office.viewer.filereader.pages.FileSearchActivity

import android.view.View

import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentActivity

import app.editlog.Analytics
import app.adjust.repo.PhotoItem
import elvibex.office.viewer.filereader.convert.data.PageItem
import elvibex.office.viewer.filereader.convert.data.PdfPageConvertDataRepository as PageSelection
import app.dialog2.FileOptionsDialog
import app.editlog.FunnelReporter
import app.editlog.logEvent
import app.editlog.trackToolsEnter
import app.home.HomeFragment
import elvibex.office.viewer.filereader.convert.adapter.PdfPageChooseAdapter as PageSelectAdapter
import app.util.ToastUtils as ToastHelper
import elvibex.office.viewer.filereader.data.AppPrefs
import app.ui.handlers.ActionHandler2
import opener.FileOpenHelper
import strings.StringLookup

import kotlin.math.abs

/**
 * As with the other listeners, each branch casts target and extra unchecked, so a wrong pairing
 * surfaces only as a crash on tap.
 */
class ClickListener(kind: Int, target: Any?, extra: Any?) : View.OnClickListener {
    val kind: Int
    val target: Any?
    val extra: Any?

    @Suppress("UNCHECKED_CAST")
    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                val previewHolder = target as SelectedPhotoAdapter.PreviewHolder
                val adapterPosition = previewHolder.adapterPosition
                val adapter = extra as SelectedPhotoAdapter
                val current = adapter.currentPosition
                // Removing an item before the current one shifts the current item down by one, so
                // currentPosition is decremented to keep pointing at the same photo. For example,
                // current 3 with index 1 removed gives 2. This adjustment runs even if the lookup
                // below finds no item.
                if (adapterPosition < current) {
                    adapter.currentPosition = current - 1
                }
                // getOrNull guards against NO_POSITION or a stale index.
                val photoItem = adapter.photos.getOrNull(previewHolder.adapterPosition)
                if (photoItem != null) {
                    val callback = adapter.callback
                    val value = StringLookup.decode("", "")
                    Analytics.logEvent(
                        Analytics.shared,
                        "img_select_view", value
                    )
                    val selectPhotosPreviewActivity = callback.activity
                    // The item is unselected and the thumbnail strip redrawn before the item is
                    // taken out of the shared selection.
                    photoItem.isSelected = false
                    selectPhotosPreviewActivity.thumbAdapter.notifyDataSetChanged()
                    val viewModel = selectPhotosPreviewActivity.photosViewModel()
                    val selectedPhotos = viewModel.selectedPhotos
                    val arrayList = selectedPhotos.value as ArrayList<PhotoItem>?
                    if (arrayList != null) {
                        // The same list instance is changed and then assigned back to value so the
                        // change is published; a null list leaves nothing to remove.
                        arrayList.remove(photoItem)
                        selectedPhotos.value = arrayList
                    }
                }
            }

            1 -> {
                Analytics.logEvent(
                    Analytics.shared, StringLookup.decode("", ""),
                    StringLookup.decode("", "")
                )
                // The search screen opens only when showLoadingToast returns false; the event is
                // logged in either case.
                if (!(target as HomeFragment).showLoadingToast()) {
                    val activity = extra as FragmentActivity
                    FileSearchActivity.start(activity, 1, 0)
                }
            }

            2 -> {
                // Ignores clicks that follow the last one sooner than the delay kept in the view's tags.
                val view2 = target as View
                // extra must be a (View) -> Any? lambda, and the unchecked cast is verified only
                // at invoke.
                val block = extra as (View) -> Any?
                val currentTimeMillis = System.currentTimeMillis()
                // With no stored last click the value is 0, so the gap equals the current time and
                // the first click always passes.
                var l = 0L
                if (view2.getTag(R.id.view_last_click_time) != null) {
                    val l2 = view2.getTag(R.id.view_last_click_time) as Long
                    l = l2
                }
                // abs keeps the gap positive if the clock has moved backwards.
                val abs = abs(currentTimeMillis - l)
                // With no stored delay the value is −1, and because the gap is never negative,
                // every click passes.
                var l3 = -1L
                if (view2.getTag(R.id.view_delay_between_clicks) != null) {
                    val l4 = view2.getTag(R.id.view_delay_between_clicks) as Long
                    l3 = l4
                }
                // Example: delay 500 and last accepted click at 1000. A tap at 1300 has a gap of
                // 300 and is ignored; a tap at 1600 passes. Ignored taps do not update the
                // timestamp, so the window runs from the last accepted click.
                if (abs >= l3) {
                    view2.setTag(R.id.view_last_click_time, currentTimeMillis)
                    block.invoke(view2)
                }
            }

            3 -> {
                logEvent(StringLookup.decode("", ""))
                val r = target as FileOptionsDialog
                val context = r.context
                trackToolsEnter(context)
                FunnelReporter.reportItem(512L)
                Analytics.logEvent("core_funnel", StringLookup.decode("", ""))
                // When isPremiumShown is false, markRatingShown is recorded and event 5 is posted
                // to the application's events, but only if an application instance exists.
                if (!AppPrefs.getInstance(r.context).isPremiumShown()) {
                    AppPrefs.getInstance(r.context).markRatingShown()
                    val application = ProApplication.getInstance()
                    if (application != null) {
                        application.events.postValue(5)
                    }
                }
                // The optional text view is hidden once the action has been taken.
                val textView = extra as AppCompatTextView?
                if (textView != null) {
                    textView.visibility = View.GONE
                }
                val listener = r.listener
                val fileModel = r.fileModel
                // The export callback runs before the dialog is dismissed; fileModel was read
                // beforehand, so it is still available for opening afterwards.
                listener.onExport(fileModel, "", false)
                r.dismiss()
                val host = r.host
                // Opening needs a host, and without one the flow ends after export. handle is
                // tried first, then open with an ActionHandler2 built from 9 and the dialog.
                if (host != null) {
                    if (!FileOpenHelper.handle(host, fileModel)) {
                        FileOpenHelper.open(host, fileModel, null, ActionHandler2(9, r))
                    }
                }
            }

            else -> {
                val adapterPosition = (target as PageSelectAdapter.ViewHolder).adapterPosition
                val adapter = extra as PageSelectAdapter
                val pageItem = adapter.pages.getOrNull(adapterPosition)
                if (pageItem != null) {
                    val context = view.context
                    // A selected page is deselected through PageSelection; an unselected page is
                    // selected unless it failed to load.
                    if (pageItem.isSelected) {
                        PageSelection.deselectPage(pageItem)
                    } else {
                        // hasLogged limits the pdf_to_img event to the first selection made
                        // through this adapter.
                        if (!adapter.hasLogged) {
                            val value = StringLookup.decode("", "")
                            Analytics.logEvent(Analytics.shared, "pdf_to_img", value)
                            adapter.hasLogged = true
                        }
                        if (!pageItem.hasError) {
                            val selectedPages = PageSelection.selectedPages
                            var list = selectedPages.value as ArrayList<PageItem>?
                            if (list == null) {
                                list = ArrayList()
                            }
                            pageItem.isSelected = true
                            // selectedIndex records the 1-based order of selection: with two pages
                            // already chosen, the new page gets 3.
                            pageItem.selectedIndex = list.size + 1
                            list.add(pageItem)
                            selectedPages.value = list
                        } else {
                            // Unreadable pages are never added to the selection; a toast tells the
                            // user instead.
                            ToastHelper.show(context, context.getString(R.string.img_select_unreadable), null, null, 28)
                        }
                    }
                }
            }
        }
    }

    /**
     * The fields are set once here and never reassigned.
     */
    init {
        this.kind = kind
        this.target = target
        this.extra = extra
    }
}
