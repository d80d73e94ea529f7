package app.refresh

import app.home.HomeFragment
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener

/** A merged listener that is not in the tree, written with the branch its caller uses: 4, a pull on the home reloads it. */
class RefreshAction(private val kind: Int, private val target: Any) : OnRefreshListener {
    override fun onRefresh(refreshLayout: RefreshLayout) {
        when (kind) {
            4 -> (target as HomeFragment).refreshOnResume()
        }
    }
}
