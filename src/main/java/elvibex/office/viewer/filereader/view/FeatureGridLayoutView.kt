package elvibex.office.viewer.filereader.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * Another version's grid of feature tiles, [columns] a row; once measured (`app/dispatch/CodeDispatchRunnable` 10)
 * each child is placed in its cell. Nothing here makes one.
 */
class FeatureGridLayoutView(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    var columns = 4

    companion object {
        @JvmStatic
        fun setGridInitialPositionsOnMeasure(view: FeatureGridLayoutView) {
            val cellWidth = view.width / view.columns
            for (i in 0 until view.childCount) {
                val child = view.getChildAt(i)
                child.x = (i % view.columns * cellWidth).toFloat()
                child.y = (i / view.columns * child.height).toFloat()
            }
        }
    }
}
