package elvibex.office.viewer.filereader.view

import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * Another version's "last page" tab at the reader's edge, which `app/dispatch/ViewActionTask` 6 slides away to the
 * side [slideLeft] names; no built layout has it.
 */
class NaviLastPageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {
    var animator: ObjectAnimator? = null
    var slideLeft = false
}
