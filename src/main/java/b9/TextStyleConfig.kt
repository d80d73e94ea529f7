package b9

import android.content.Context
import android.graphics.Color

/** The colour and size (points) the editor gives the next text added to a page; kept while the app runs. */
class TextStyleConfig private constructor() {
    var textColor: Int = Color.BLACK
    var textSize: Float = DEFAULT_SIZE

    companion object {
        const val DEFAULT_SIZE = 16f
        private val instance = TextStyleConfig()

        @JvmStatic
        fun get(context: Context): TextStyleConfig = instance
    }
}
