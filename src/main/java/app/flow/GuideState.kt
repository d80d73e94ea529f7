package app.flow

import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import com.airbnb.lottie.LottieAnimationView
import com.google.android.spw.system.j_2
import elvibex.office.viewer.filereader.viewer.BaseViewerActivity
import elvibex.office.viewer.filereader.viewer.wps.WPSViewerActivity
import flow.SearchHelper

/** A guide over a screen: its [container] with an animation, and the step posted to come next. */
class GuideState(@JvmField val container: View?, @JvmField val animationView: LottieAnimationView?) {
    @JvmField val handler = Handler(Looper.getMainLooper())
    @JvmField var pendingRunnable: Runnable? = null

    /**
     * The office reader's search of another version (app/dispatch/ViewClickHandler 0 opens it, 2 runs it): its bar,
     * its input, the screen that shows the keyboard, the engine's document and the search on it. Nothing here sets them.
     */
    @JvmField var searchBar: View? = null
    @JvmField var searchInput: AppCompatEditText? = null
    @JvmField var keyboardHost: BaseViewerActivity? = null
    @JvmField var searchHelper: SearchHelper? = null
    var documentControl: j_2? = null

    /** The screen the guide is over; its back closes it (app/click/ClickDispatcher3 4). */
    lateinit var activity: WPSViewerActivity

    /** Another version's guide buttons, locked while it shows, and when it showed (`app/dispatch/CodeDispatchRunnable` 5). */
    @JvmField var buttonOne: View? = null
    @JvmField var buttonTwo: View? = null
    @JvmField var buttonThree: View? = null
    @JvmField var buttonFour: View? = null
    @JvmField var startTime = 0L

    fun stopAnimation() {
        animationView?.cancelAnimation()
    }

    fun hide() {
        container?.visibility = View.GONE
    }
}
