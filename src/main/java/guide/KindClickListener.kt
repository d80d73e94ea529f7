package guide

import android.view.View
import elvibex.office.viewer.filereader.produce.defaultreader.DefaultReaderGuideActivity

/** Click handlers of the guides, picked by [kind]. */
class KindClickListener(val kind: Int, val target: Any) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            0 -> (target as DefaultReaderGuideActivity).finish()
        }
    }
}
