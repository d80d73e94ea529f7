/*
 * Supplies a view outline that is rounded only at the top.
 */
package app.click

import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider

class RoundCornerOutline(val radius: Float) : ViewOutlineProvider() {

    override fun getOutline(view: View, outline: Outline) {
        // The rectangle extends radius pixels below the view, for example to 116 for a 100-tall
        // view with radius 16. This pushes the bottom corners out of the view's bounds.
        outline.setRoundRect(0, 0, view.width, view.height + radius.toInt(), radius)
    }
}
