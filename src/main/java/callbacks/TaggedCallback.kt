package callbacks

import elvibex.office.viewer.filereader.viewer.pdf.DateFormatHelper
import signedit.DatePattern

/** A list's item tap; 4: the date format popup takes the format tapped and closes. */
class TaggedCallback(private val kind: Int, private val target: Any) : (DatePattern) -> Unit {
    override fun invoke(item: DatePattern) {
        when (kind) {
            4 -> {
                val popup = target as DateFormatHelper
                popup.pattern = item
                popup.popupWindow?.dismiss()
            }
        }
    }
}
