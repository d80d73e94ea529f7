package scroll

import android.widget.ScrollView

/** Another version's scrolled page (`app/dispatch/SwitchTask` 18 scrolls it to the end); none here. */
class ScrollHolder {
    var scrollView: ScrollView? = null
}
