package ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import listener.LoadListener

/**
 * A tab's fragment built from one layout: [buildHomeItems] makes its data, then [initView] binds the
 * views; [onResume] is handed the activity. It hears from the file index when a load has finished or
 * the files have changed, and then reloads ([loadFileNeedUpdate]).
 */
abstract class BaseFragment : Fragment(), LoadListener {

    abstract fun getLayoutId(): Int

    abstract fun initView(activity: FragmentActivity)

    /** Makes the fragment's data before its views are bound. */
    open fun buildHomeItems(activity: FragmentActivity) {}

    open fun onResume(activity: FragmentActivity) {}

    /** A pull to refresh: reloads. */
    open fun onRefresh() {}

    /** The files have changed: reloads what the fragment shows. */
    open fun loadFileNeedUpdate() {}

    fun findViewById(id: Int): View? = view?.findViewById(id)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(getLayoutId(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val activity = requireActivity()
        buildHomeItems(activity)
        initView(activity)
    }

    override fun onResume() {
        super.onResume()
        onResume(requireActivity())
    }

    override fun onLoadFileFinished() {
        if (view != null) loadFileNeedUpdate()
    }

    override fun onLoadFileUpdate() {
        if (view != null) loadFileNeedUpdate()
    }
}
