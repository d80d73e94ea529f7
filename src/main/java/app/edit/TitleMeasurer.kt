package app.edit

import android.content.Context
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

/**
 * The editor's recent/favorite tabs of another version, as `app/rate/MultiClickListener`'s branch 7 knows them (nothing
 * here shows them): which is picked, and each tab's label and icon.
 */
class TitleMeasurer(val context: Context) {
    var selectedTab = 0
    var recentText: AppCompatTextView? = null
    var favoriteText: AppCompatTextView? = null
    var recentIcon: AppCompatImageView? = null
    var favoriteIcon: AppCompatImageView? = null
}
