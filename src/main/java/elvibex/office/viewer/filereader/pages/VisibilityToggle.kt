package elvibex.office.viewer.filereader.pages

import android.view.View

/** A settings row's arrow: turned down while its list is open. */
class VisibilityToggle(val arrow: View) : (Boolean) -> Unit {
    override fun invoke(open: Boolean) {
        arrow.rotation = if (open) 90f else 0f
    }
}
