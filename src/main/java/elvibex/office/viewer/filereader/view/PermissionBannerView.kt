package elvibex.office.viewer.filereader.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import elvibex.office.viewer.filereader.R

/** The strip that asks for storage access over a list: its text and its [goButton]. */
class PermissionBannerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    var goButton: View? = null

    init {
        inflate(context, R.layout.view_permission_banner, this)
    }
}
