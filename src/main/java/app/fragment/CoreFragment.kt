package app.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.base.DelayedActionHost
import elvibex.office.viewer.filereader.data.loadfile.LoadFileRepo
import listener.LoadListener

/**
 * A tab's fragment built from one layout ([getLayoutResId], or [getLayoutId]): once its view is made it
 * builds its items ([buildItems]) and binds its views ([onViewCreated], [bindViews]); each time it shows
 * ([onResume], or its tab comes back) it hears [onAttachActivity], and [onPauseFragment] when it goes.
 * It hears from the file index when a load has finished or the files changed, and refreshes ([refreshState]).
 */
abstract class CoreFragment : Fragment(), LoadListener {

    open fun getLayoutId(): Int = 0

    open fun getLayoutResId(): Int = getLayoutId()

    open fun buildItems(activity: FragmentActivity) {}

    open fun onViewCreated(activity: FragmentActivity) {}

    open fun bindViews(activity: FragmentActivity) {}

    open fun onAttachActivity(activity: FragmentActivity) {}

    open fun onActivityAvailable(activity: FragmentActivity) {}

    open fun onPauseFragment(activity: FragmentActivity) {}

    open fun onHostCreate(activity: FragmentActivity) {}

    open fun onHostResume(activity: FragmentActivity) {}

    open fun onHostDestroy(activity: FragmentActivity) {}

    /** The index changed: what the fragment shows is loaded again. */
    open fun refreshState() {}

    open fun refreshOnResume() {}

    open fun refresh() {}

    /** Loads what the fragment shows. */
    open fun startLoad() {}

    /** A refresh that waited for the fragment to be in front runs (see [DelayedActionHost]). */
    open fun runDelayedAction() = startLoad()

    /** Asks the file index to load again; the fragment hears when it has ([onLoadFileFinished]). */
    open fun reloadItems(activity: FragmentActivity) {
        LoadFileRepo.getInstance(activity).activeRefresh(this)
    }

    fun hostActivity(): FragmentActivity? = activity

    /** Whether the fragment is in front: resumed and its tab shown. */
    val isInFront: Boolean get() = isResumed && !isHidden

    fun findViewById(id: Int): View? = view?.findViewById(id)

    open fun onViewDestroyed() {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(getLayoutResId(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val activity = requireActivity()
        LoadFileRepo.getInstance(activity).addLoadListener(this)
        buildItems(activity)
        onViewCreated(activity)
        bindViews(activity)
    }

    override fun onResume() {
        super.onResume()
        if (!isHidden) shown()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        val activity = activity ?: return
        if (hidden) onPauseFragment(activity) else if (isResumed) shown()
    }

    private fun shown() {
        val activity = requireActivity()
        onActivityAvailable(activity)
        onAttachActivity(activity)
        val host = this as? DelayedActionHost
        if (host != null && host.isPending) refreshState()
    }

    override fun onPause() {
        super.onPause()
        activity?.let { onPauseFragment(it) }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        activity?.let { LoadFileRepo.getInstance(it).removeLoadListener(this) }
        onViewDestroyed()
    }

    override fun onLoadFileFinished() {
        if (view != null) refreshState()
    }

    override fun onLoadFileUpdate() {
        if (view != null) refreshState()
    }
}
