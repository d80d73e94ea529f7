package elvibex.office.viewer.filereader.viewer.pdf.guide

import android.content.Context
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView

/** Another version's guide over the editor's confirm button; a tap closes it (`app/ui/handlers/ActionClickListener` 17). Nothing here shows it. */
class ConfirmEditGuideLayout(context: Context) : FrameLayout(context) {
    /** The guide's pointer, which `app/action/ActionRunnable` animates. */
    var guideView: ImageView? = null

    fun hideGuide() {
        (parent as? ViewGroup)?.removeView(this)
    }
}
