package app.rate

import android.view.View
import app.dialog2.ThemeSelectorView
import app.theme.LayoutMode

/** Click listener that runs one of several handlers, picked by [kind], on [target]. */
class RateClickListener(val kind: Int, val target: Any) : View.OnClickListener {

    override fun onClick(v: View) {
        when (kind) {
            9 -> {
                val dialog = target as ThemeSelectorView
                dialog.contrastMode = LayoutMode.NIGHT
                dialog.updateColors()
            }
        }
    }
}
