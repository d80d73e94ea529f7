/*
 * Runs one of many posted UI and background actions, chosen by the routeId fixed at construction,
 * with tag as the object each branch casts and acts on. Every branch is self-contained, and
 * nothing is stored between runs, so the same instance can be posted again. A tag of the wrong
 * type for its route throws ClassCastException when run. Routes 1, 4 and 21 first check that their
 * activity is still alive or in the foreground, because the action may run after the screen has
 * changed state. Any routeId outside 0 to 28 falls to the last branch.
 */
package app.dispatch

import app.util.AdPresenter
import elvibex.office.viewer.filereader.MainActivity
import elvibex.office.viewer.filereader.compress.DorriRaActivity
import elvibex.office.viewer.filereader.compress.scroll.IPZjScrollHandle2
import elvibex.office.viewer.filereader.convert.SingleImgChooseActivity
import elvibex.office.viewer.filereader.create.CreatePdfActivity
import elvibex.office.viewer.filereader.organize.PDFOrganizeActivity
import elvibex.office.viewer.filereader.pages.WordPPT2PdfConvertActivity
import elvibex.office.viewer.filereader.scan.ImageAdjustActivity
import elvibex.office.viewer.filereader.splash.SplashActivity
import elvibex.office.viewer.filereader.split.view.PDFSplitPreviewActivity
import elvibex.office.viewer.filereader.viewer.pdf.PDFPreviewActivity
import elvibex.office.viewer.filereader.viewer.wps.WPSViewerActivity
import elvibex.office.viewer.filereader.viewer.wps.scroll.WPSScrollHandle2
import android.content.Context
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import background.BackgroundTask
import background.BackgroundWorker
import com.airbnb.lottie.LottieAnimationView
import com.applovin.impl.d2_2
import com.applovin.impl.q4_2
import com.applovin.impl.r8_2
import com.google.android.spw.ss.control.Spreadsheet
import com.google.android.spw.wp.control.PrintWord
import com.inmobi.media.Pm
import app.ui.compat.ActivityUtils
import document.DocumentInfo
import dropdown.DropdownIconController
import elvibex.office.viewer.filereader.convert.data.ImageConvertDataRepository
import lib.pdfeditor.PDFPageView
import lib.pdfeditor.ReaderView
import loader.LoadRequest
import promo.PromoManager
import sheet.SheetControl
import sheet.SheetLoader
import tasks.ContextTask
import app.dialog.LoadingDialog
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

/**
 * Holds no state besides the two constructor fields, so running it twice repeats the same action.
 */
class ActivityRunnable(val routeId: Int, val tag: Any) : Runnable {
	override fun run() {
		when (routeId) {
			0 -> {
				(tag as WPSViewerActivity).updatePageInfo()
			}

			1 -> {
				val activity = tag as ImageAdjustActivity
				if (!ActivityUtils.isFinishingOrDestroyed(activity)) {
					val recycler = activity.thumbRecycler
					if (recycler != null) {
						// Scrolls the thumbnail list to the adapter's selected position, using 0
						// when there is no adapter; a missing list does nothing.
						recycler.scrollToPosition(activity.thumbAdapter?.selectedPosition() ?: 0)
					}
				}
			}
			2 -> {
				val handle = tag as WPSScrollHandle2
				// The stored scroll position is reapplied first. The handle is then either hidden
				// at once, when its controller is hidden, or given the timer that hides it later.
				handle.setScroll(handle.scrollPosition)
				if (handle.controller.isHidden()) {
					handle.visibility = View.INVISIBLE
				} else {
					handle.startHideTimer()
				}
			}
			3 -> {
				val worker = tag as BackgroundWorker
				// Only queues a route-0 BackgroundTask for the same worker on its handler; the
				// work itself runs from that task, not here.
				worker.handler.submit(BackgroundTask(0, worker))
			}
			4 -> {
				val activity = tag as CreatePdfActivity
				// Pending work resumes only while the activity is in the foreground; otherwise
				// this run is dropped.
				if (activity.isForeground) {
					activity.resumePendingWork()
				}
			}
			5 -> {
				(tag as PrintWord).setFocusLocation(true)
			}
			6 -> {
				val word = (tag as PrintWord.h).`this$0`
				try {
					if (word.M0 != null) {
						Exception("Not Support Save Rtl Doc")
					}
				} catch (th: Throwable) {
					Log.e("PrintWord", "saveEdit: failed to show error dialog", th)
				}
			}
			7 -> {
				val view = tag as LottieAnimationView
				// playAnimation is called only when idle, which keeps a running animation from
				// restarting.
				if (!view.isAnimating) {
					view.playAnimation()
				}
			}
			8 -> {
				val activity = tag as SplashActivity
				// The flag is set before proceed, so proceed already sees the timeout as reached.
				activity.timeoutReached = true
				activity.proceed()
			}
			9 -> {
				val activity = tag as PDFSplitPreviewActivity
				// Missing views count as 0. For example, a range of 1200 px with the start button
				// top at 900 and the list top at 100 gives 1200 > 800. The start button is then
				// shown, the confirm button hidden, and the footer shown only when no ad is due. A
				// range of 700 takes the other branch.
				val scrollRange = activity.recyclerView?.computeVerticalScrollRange() ?: 0
				val startTop = activity.startButton?.top ?: 0
				val recyclerView = activity.recyclerView
				// Content taller than the space above the start button
				if (scrollRange > startTop - (recyclerView?.top ?: 0)) {
					val confirmButton = activity.confirmButton
					if (confirmButton != null) {
						confirmButton.visibility = View.INVISIBLE
					}
					val startButton = activity.startButton
					if (startButton != null) {
						startButton.visibility = View.VISIBLE
					}
					val footerView = activity.footerView
					if (footerView != null) {
						footerView.visibility = if (!activity.shouldShowAd) View.VISIBLE else View.INVISIBLE
					}
				} else {
					val confirmButton = activity.confirmButton
					if (confirmButton != null) {
						confirmButton.visibility = View.VISIBLE
					}
					val startButton = activity.startButton
					if (startButton != null) {
						startButton.visibility = View.INVISIBLE
					}
					val footerView = activity.footerView
					if (footerView != null) {
						footerView.visibility = View.INVISIBLE
					}
				}
			}
			10 -> {
				val view = tag as View
				view.visibility = View.GONE
			}
			11 -> {
				(tag as MainActivity).refreshHome()
			}
			12 -> {
				val controller = tag as DropdownIconController
				// The same popup state goes to both the icon and the controller's popupShowing
				// field, so the two stay equal.
				val popupShowing = controller.autoCompleteView.isPopupShowing
				controller.setIconChecked(popupShowing)
				controller.popupShowing = popupShowing
			}
			13 -> {
				d2_2.J(tag as d2_2)
			}
			14 -> {
				q4_2.p(tag as q4_2)
			}
			15 -> {
				r8_2.g(tag as com.applovin.impl.sdk.l_2)
			}
			16 -> {
				com.applovin.impl.sdk.network.b_2.d(tag as com.applovin.impl.sdk.network.b_2)
			}
			17 -> {
				// Each run builds a new executor with no core threads and at most one thread. The
				// single queued task starts one worker, and the zero keep-alive lets that thread
				// end once the queue is empty.
				ThreadPoolExecutor(0, 1, 0L, TimeUnit.MILLISECONDS, LinkedBlockingQueue<Runnable>())
					.execute(ContextTask(16, tag as Context))
			}
			18 -> {
				val spreadsheet = tag as Spreadsheet
				val control: SheetControl? = spreadsheet.k
				// Every link in the chain is checked for null before any event is sent; a null at
				// any step skips the whole update.
				if (control != null && spreadsheet.l != null && control.mainFrame() != null
					&& spreadsheet.k.mainFrame().getActivity() != null) {
					val sheet = spreadsheet.l.r(spreadsheet.h)
					if (sheet != null) {
						spreadsheet.k.actionEvent(1073741824, "${spreadsheet.j} : ${spreadsheet.g(sheet)}")
						spreadsheet.k.actionEvent(26, false)
						spreadsheet.k.actionEvent(536870923, null)
						// The loader starts only when compareAndSet moves the flag from false to
						// true, so later runs only redraw and refresh.
						if (spreadsheet.d.compareAndSet(false, true)) {
							val workbook = spreadsheet.l
							SheetLoader(spreadsheet, workbook).start()
						}
						spreadsheet.postInvalidate()
						val indicator = spreadsheet.m
						if (indicator != null) {
							indicator.refresh()
						}
					}
				}
			}
			19 -> {
				Pm.b(tag as Pm)
			}
			20 -> {
				(tag as AdPresenter).update()
			}
			21 -> {
				val activity = tag as PDFOrganizeActivity
				// A new dialog is made only for a live activity with no dialog showing. Repeated
				// runs never stack dialogs, and a dismissed dialog is replaced.
				if (!activity.isFinishing && !activity.isDestroyed) {
					val dialog = activity.loadingDialog
					if (dialog == null || !dialog.isShowing) {
						val loadingDialog = LoadingDialog(activity, false)
						loadingDialog.show()
						activity.loadingDialog = loadingDialog
					}
				}
			}
			22 -> {
				DocumentInfo.update(tag as DocumentInfo)
			}
			23 -> {
				(tag as DorriRaActivity).startCompress()
			}
			24 -> {
				val request = tag as LoadRequest
				// Cancelled requests are dropped silently; otherwise the listener receives the
				// request itself.
				if (!request.cancelled) {
					request.listener.onLoaded(request)
				}
			}
			25 -> {
				val handle = tag as IPZjScrollHandle2
				// Acts only when a reader is attached and the reader is not in horizontal mode.
				if (handle.reader != null && !ReaderView.horizontalMode) {
					if (handle.isActive()) {
						val appliedMode = handle.appliedVerticalMode
						// x is reset only when the handle is active and the last applied mode was
						// false. A null mode, meaning none applied yet, leaves x alone.
						if (appliedMode != null && !appliedMode) {
							handle.x = 0.0f
						}
					}
					handle.appliedVerticalMode = !ReaderView.horizontalMode
					val layoutParams = handle.layoutParams as FrameLayout.LayoutParams
					// The params are rebuilt with the same width and height and a fixed gravity,
					// which discards any margins or gravity set before.
					handle.layoutParams = FrameLayout.LayoutParams(layoutParams.width, layoutParams.height, 8388661)
				}
			}
			26 -> {
				(tag as WordPPT2PdfConvertActivity).startConvert()
			}
			27 -> {
				(tag as PDFPageView).updateRender(true)
			}
			28 -> {
				// The shared image repository is cleared first, so any earlier selection is gone
				// before PromoManager attaches to the chooser.
				ImageConvertDataRepository.clearAll()
				val activity = tag as SingleImgChooseActivity
				PromoManager.attach(activity)
			}
			else -> {
				(tag as PDFPreviewActivity).updateToolbar()
			}
		}
	}
}
