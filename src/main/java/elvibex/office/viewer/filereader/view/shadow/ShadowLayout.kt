package elvibex.office.viewer.filereader.view.shadow

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/** A frame raised over what is below it (a popup's card): its elevation draws the shadow. */
class ShadowLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    init {
        if (elevation == 0f) elevation = 8 * resources.displayMetrics.density
    }

    /** The shadow's colour (the date popup's, app/dialog/CallbackDispatcher). */
    fun setShadowColor(color: Int) {
        outlineAmbientShadowColor = color
        outlineSpotShadowColor = color
    }
}
