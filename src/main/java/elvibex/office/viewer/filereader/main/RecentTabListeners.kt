package elvibex.office.viewer.filereader.main

import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import elvibex.office.viewer.filereader.R
import elvibex.office.viewer.filereader.pages.list.RecentPagerAdapter

/** The recent tab's pager: the page shown is the one the rename refreshes. */
class PageChangeListener(val fragment: RecentFragment) : ViewPager2.OnPageChangeCallback() {
    override fun onPageSelected(position: Int) {
        val pager = fragment.view?.findViewById<ViewPager2>(R.id.vp_content)
        (pager?.adapter as? RecentPagerAdapter)?.currentPage = position
    }
}

/** The recent tab's type tabs: TabLayoutMediator turns the pager; a tab tapped again goes back to the top of its list. */
class TabSelectedListener(val fragment: RecentFragment) : TabLayout.OnTabSelectedListener {
    override fun onTabSelected(tab: TabLayout.Tab) {}

    override fun onTabUnselected(tab: TabLayout.Tab) {}

    override fun onTabReselected(tab: TabLayout.Tab) {
        val adapter = fragment.view?.findViewById<ViewPager2>(R.id.vp_content)?.adapter as? RecentPagerAdapter ?: return
        adapter.notifyItemChanged(tab.position)
    }
}
