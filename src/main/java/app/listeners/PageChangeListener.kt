package app.listeners

import androidx.viewpager2.widget.ViewPager2
import elvibex.office.viewer.filereader.create.CreatePdfActivity

/**
 * The create screen's template pager's listener (`app/ui/handlers/DispatchTask` 2). The screen reads its page from the
 * pager (`currentPage`), so nothing is kept here.
 */
class PageChangeListener(activity: CreatePdfActivity) : ViewPager2.OnPageChangeCallback()
