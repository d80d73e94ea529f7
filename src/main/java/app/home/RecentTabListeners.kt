package app.home

import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout

/** The recent tab's pager: the page shown is the type the tab lists ([RecentFragment.currentFilter]) and the one a rename refreshes. */
class PageChangeListener(val fragment: RecentFragment) : ViewPager2.OnPageChangeCallback() {
    override fun onPageSelected(position: Int) {
        fragment.adapter?.currentPage = position
        fragment.currentFilter = position
        fragment.refreshEmptyState()
    }
}

/** The recent tab's type tabs: TabLayoutMediator turns the pager; the tab's text shows whether it is picked. */
class TabSelectedListener(val fragment: RecentFragment) : TabLayout.OnTabSelectedListener {
    override fun onTabSelected(tab: TabLayout.Tab) = fragment.setTabTextAppearance(tab, true)

    override fun onTabUnselected(tab: TabLayout.Tab) = fragment.setTabTextAppearance(tab, false)

    override fun onTabReselected(tab: TabLayout.Tab) {}
}
