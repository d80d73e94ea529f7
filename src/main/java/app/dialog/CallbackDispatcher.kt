/*
 * Packs several unrelated callbacks into one function object. The constructor fixes a kind code
 * and a target, and invoke casts both the argument and the target to the types that kind expects,
 * then runs that case. Kinds 0 to 7 each have their own branch, and every other value falls to the
 * date-format popup toggle for a PDF edit bottom view. Most branches return Unit, while kinds 2, 5
 * and 6 return a value to the caller. A kind paired with the wrong target or argument type fails
 * with a ClassCastException at its first cast.
 */
package app.dialog

import elvibex.office.viewer.filereader.MainActivity
import elvibex.office.viewer.filereader.R
import elvibex.office.viewer.filereader.merge.view.PDFMergeSuccessActivity
import elvibex.office.viewer.filereader.pages.RecycleBinActivity
import elvibex.office.viewer.filereader.view.shadow.ShadowLayout
import elvibex.office.viewer.filereader.viewer.pdf.DateFormatHelper
import elvibex.office.viewer.filereader.viewer.pdf.view.PdfEditBottomView
import app.editlog.Analytics
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.res.ResourcesCompat
import callbacks.TaggedCallback
import com.inmobi.ads.InMobiNative
import com.inmobi.media.Hd_2
import com.inmobi.sdk.InMobiSdk
import app.common.ListUtils as FileTypeResolver
import io.ktor.http.HeadersBuilder
import filedoc.open.DocumentOpener as MediaSharer
import merge.MergeResultStore
import app.util.ToastUtils as ToastHelper
import app.cache.model.FileModel
import pdfedit.DatePopupCallback
import signedit.SignDismissListener
import signedit.SignEditAdapter
import signedit.SignTouchListener
import strings.StringLookup
import theme.ThemeHelper

/**
 * kind picks the branch in invoke and target is the object that branch acts on; both are fixed for
 * the life of the instance.
 */
class CallbackDispatcher(@JvmField val kind: Int, @JvmField val target: Any) :
  (Any?) -> Any? {
  override fun invoke(p: Any?): Any? {
    when (kind) {
      0 -> {
        // The TextView argument is only type-checked; the dialog acted on is the target.
        p as TextView
        val dialog = target as PageBitmap
        // The encoder, if any, is notified before the dialog is cancelled; a null encoder goes
        // straight to cancelling.
        dialog.encoder?.onActivityReady()
        dialog.cancel()
        return Unit
      }
      1 -> {
        // Nothing happens when the flag is false.
        if (p as Boolean) {
          val activity = target as MainActivity
          activity.upgradeManager.let {
            // Each manager attaches its listener to its host only when both are set; the two
            // managers are handled the same way and independently of each other.
            it.host?.let { host ->
              it.listener?.attach(host)
            }
          }
          activity.upgradeManager2.let {
            it.host?.let { host ->
              it.listener?.attach(host)
            }
          }
        }
        return Unit
      }
      2 -> {
        val e = p as Context
        // The WebView must not already have a parent, since ViewGroup.addView throws
        // IllegalStateException for a child that has one.
        val ShadowView = FrameLayout(e)
        val v = target as WebView
        // A fully transparent background lets whatever is behind the frame show through the page.
        v.setBackgroundColor(0x00000000)
        v.visibility = android.view.View.VISIBLE
        ShadowView.addView(
          v,
          ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT,
          ),
        )
        return ShadowView
      }
      3 -> {
        val a = p as HeadersBuilder
        val h = target as String
        // append adds a value to the header rather than replacing one already there.
        a.append("Content-Encoding", h)
        return Unit
      }
      4 -> {
        p as AppCompatTextView
        val pDFMergeSuccessActivity = target as PDFMergeSuccessActivity
        // The analytics id is a looked-up prefix followed by the activity's source name.
        val s = StringLookup.resolve("", "")
        val itemId = s + pDFMergeSuccessActivity.sourceName()
        Analytics.log("finished", itemId)
        pDFMergeSuccessActivity.viewModel
        // Only the first merged file is used; an empty store gives null and lands in the
        // missing-file toast.
        val fileDetailBean = MergeResultStore.mergedFiles.firstOrNull()
        if (fileDetailBean?.path == null) {
          ToastHelper.show(
            pDFMergeSuccessActivity,
            pDFMergeSuccessActivity.getString(R.string.merge_do_not_exist),
            1,
            8,
          )
          return Unit
        }
        pDFMergeSuccessActivity.viewModel
        val path = MergeResultStore.mergedFiles.firstOrNull()?.path
        if (path != null) {
          // A stored path can point at a file removed since the merge, so existence is checked
          // again before sharing.
          if (!FileTypeResolver.isFileExists(path)) {
            ToastHelper.show(
              pDFMergeSuccessActivity,
              pDFMergeSuccessActivity.getString(R.string.merge_do_not_exist),
              1,
              8,
            )
            return Unit
          }
          if (pDFMergeSuccessActivity.mergeMode == 0) {
            MediaSharer.shareFile(pDFMergeSuccessActivity, StringLookup.resolve("", ""))
          } else {
            MediaSharer.shareFile(pDFMergeSuccessActivity, StringLookup.resolve("", ""))
          }
          return Unit
        }
        return Unit
      }
      5 -> {
        // Forwards to Hd_2.g with the target and the native ad, returning its result unchanged.
        return Hd_2.g(target as Hd_2, p as InMobiNative)
      }
      6 -> {
        // Forwards to InMobiSdk.b with the target context and the string, returning its result
        // unchanged.
        return InMobiSdk.b(target as Context, p as String)
      }
      7 -> {
        p as FileModel
        val activity = target as RecycleBinActivity
        // Items are reloaded before the list is refreshed; the FileModel argument is only
        // type-checked.
        activity.reloadItems()
        activity.refreshList()
        Analytics.logEvent(StringLookup.resolve("", ""))
        return Unit
      }
      else -> {
        p as View
        val binder = target as PdfEditBottomView
        // The listener hears of the click first, even when the popup then stays as it is.
        binder.editListener?.onDateFormatClick()
        val shownPopup = binder.dateFormatPopup
        if (shownPopup != null) {
          val t = binder.lastDismissTime
          // When the binder's last dismiss time is nonzero and equals the popup's own dismiss
          // time, the click returns without toggling the popup.
          if (t != 0L && t == shownPopup.dismissTime) {
            return Unit
          }
        }
        // Without an Activity context or a date anchor nothing is shown.
        val context = binder.context as? Activity
        if (context != null) {
          val anchor = binder.dateAnchor
          if (anchor != null) {
            var popup = binder.dateFormatPopup
            // The helper is created once and stored on the binder, so later clicks reuse the same
            // popup, its views and its callback.
            if (popup == null) {
              popup = DateFormatHelper(context)
              popup.callback = DatePopupCallback(binder)
              binder.dateFormatPopup = popup
            }
            // The pattern for the binder's current date format is kept on the popup and used below
            // to mark the selected row.
            val f = binder.patternOf(binder.dateFormat)
            popup.pattern = f
            val a4 = popup.activity
            if (popup.popupWindow == null) {
              // Views are inflated and wired only on first use; once the container exists this
              // block is skipped.
              if (popup.container == null) {
                val view = LayoutInflater.from(a4).inflate(
                  R.layout.format_pdf_date_popup_layout,
                  null,
                  false
                )
                val container = view as? ViewGroup
                popup.container = container
                popup.recyclerView = container?.findViewById(R.id.format_pdf_date_recycler_view)
                val shadowView = popup.container?.findViewById<ShadowLayout>(R.id.shadowView)
                ThemeHelper.init(a4)
                if (ThemeHelper.isDarkMode(a4)) {
                  // ThemeHelper is initialised before the dark-mode check, which picks one of two
                  // looked-up colour strings for the shadow.
                  shadowView?.setShadowColor(Color.parseColor(StringLookup.resolve("", "")))
                } else {
                  shadowView?.setShadowColor(Color.parseColor(StringLookup.resolve("", "")))
                }
                val recyclerView = popup.recyclerView
                val patterns = DateFormatHelper.patterns
                if (recyclerView != null) {
                  val adapter = SignEditAdapter()
                  val items = adapter.items
                  // The adapter list is replaced with the full pattern set, the current pattern is
                  // marked selected, and row clicks go to a TaggedCallback bound to the popup.
                  items.clear()
                  items.addAll(patterns)
                  adapter.notifyDataSetChanged()
                  adapter.selectedPattern = popup.pattern
                  adapter.notifyDataSetChanged()
                  adapter.onItemClick = TaggedCallback(4, popup)
                  recyclerView.adapter = adapter
                }
                val e = popup.recyclerView
                if (e != null) {
                  val a6 = e.layoutParams
                  // A spare item view with the same font is inflated only to measure titles, so
                  // the list can be as wide as its longest entry.
                  val e2 = LayoutInflater.from(a4).inflate(
                    R.layout.item_pdf_date_selected_layout,
                    null,
                    false
                  ).findViewById<AppCompatTextView>(R.id.item_date_selected_title)!!
                  val typeface = ResourcesCompat.getFont(e2.context, R.font.date_item_font)
                  if (typeface != null) {
                    e2.typeface = typeface
                  }
                  // An UNSPECIFIED spec lets each title take its natural width. For example,
                  // titles of 90, 140 and 120 px with itemPadding 16 give a list width of 16 * 2 +
                  // 140 = 172 px.
                  val max = View.MeasureSpec.makeMeasureSpec(
                    0,
                    View.MeasureSpec.UNSPECIFIED
                  )
                  var maxWidth = 0
                  for (item in patterns) {
                    e2.text = item.title
                    e2.measure(max, max)
                    maxWidth = Math.max(maxWidth, e2.measuredWidth)
                  }
                  a6.width = popup.itemPadding * 2 + maxWidth
                  e.layoutParams = a6
                }
              }
              if (popup.popupWindow == null) {
                // -2 is WRAP_CONTENT for both sizes; the window is built focusable, then made
                // non-focusable below, and touches outside it close it.
                val window = PopupWindow(popup.container, -2, -2, true)
                popup.popupWindow = window
                // Measuring with 0 specs, which are UNSPECIFIED, gives the content's natural
                // height, used later to place the popup.
                window.contentView?.measure(0, 0)
                popup.popupWindow?.setBackgroundDrawable(a4.getDrawable(R.color.popup_background))
                popup.popupWindow?.isOutsideTouchable = true
                popup.popupWindow?.isFocusable = false
                popup.popupWindow?.setTouchInterceptor(SignTouchListener(popup))
              }
            }
            // The selection is refreshed on every click, since the date format may have changed
            // after the popup was built.
            val adapter = popup.recyclerView?.adapter as? SignEditAdapter
            if (adapter != null) {
              adapter.selectedPattern = f
              adapter.notifyDataSetChanged()
            }
            // A click on an open popup closes it and reports false to the callback; otherwise the
            // popup is shown and true is reported.
            if (popup.popupWindow?.isShowing == true) {
              popup.popupWindow?.dismiss()
              popup.callback?.onShowChanged(false)
            } else {
              popup.popupWindow?.setOnDismissListener(SignDismissListener(popup))
              popup.popupWindow?.contentView?.measuredWidth ?: anchor.width
              val b4 = popup.popupWindow?.contentView?.measuredHeight ?: 0
              val b5 = IntArray(2)
              anchor.getLocationInWindow(b5)
              val a7 = b5[0]
              val i5 = b5[1]
              // Place the popup above the anchor, or below it when there is no room above.
              var n2 = i5 - b4 + popup.verticalOffset
              // For example, an anchor at window y 500 with popup height 300 and offset 0 gives y
              // 200, above the anchor. An anchor at y 100 gives -200, which is negative, so y
              // becomes 100 plus the anchor height, just below it.
              if (n2 < 0) {
                n2 = anchor.height + i5
              }
              try {
                // Showing is skipped when the activity is finishing or destroyed or the anchor is
                // detached. Gravity 0 makes x and y window coordinates, and any exception from
                // showAtLocation is printed and swallowed.
                if (!a4.isDestroyed && !a4.isFinishing && anchor.parent != null &&
                  anchor.isAttachedToWindow
                ) {
                  popup.popupWindow?.showAtLocation(anchor, 0, a7, n2)
                  popup.callback?.onShowChanged(true)
                }
              } catch (e: Exception) {
                e.printStackTrace()
              }
            }
          }
        }
        return Unit
      }
    }
  }
}
