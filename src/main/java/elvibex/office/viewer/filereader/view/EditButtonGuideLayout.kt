package elvibex.office.viewer.filereader.view

import android.content.Context
import android.view.View
import android.widget.FrameLayout

/**
 * The edit button's guide of another version, as `app/click/ClickDispatcher`'s branch 4 knows it (nothing here shows
 * one): a tap hands on to [callback] and hides the guide.
 */
class EditButtonGuideLayout(context: Context) : FrameLayout(context) {
    interface Callback {
        fun onAction(layout: EditButtonGuideLayout)
    }

    var callback: Callback? = null

    fun hide() {
        visibility = View.GONE
    }
}
