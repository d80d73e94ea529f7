package tabs

import android.content.Context
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import elvibex.office.viewer.filereader.R

/** Names the recent tab's type tabs: all, PDF, Word, Excel, PPT, TXT. */
class TabConfigurator(private val context: Context) : TabLayoutMediator.TabConfigurationStrategy {
    override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
        tab.text = context.getString(
            when (position) {
                1 -> R.string.file_list_pdf
                2 -> R.string.file_list_word
                3 -> R.string.file_list_excel
                4 -> R.string.file_list_ppt
                5 -> R.string.file_list_txt
                else -> R.string.file_list_all
            }
        )
    }
}
