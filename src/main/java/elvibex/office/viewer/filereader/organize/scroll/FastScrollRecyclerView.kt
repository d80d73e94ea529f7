package elvibex.office.viewer.filereader.organize.scroll

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView

/**
 * The organize screen's page list: a drag along its right edge scrolls to the same share of the list, while
 * [scroller] is enabled (`app/callback/ClickActionListener` 4 turns it off for another version's organize mode).
 */
class FastScrollRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : RecyclerView(context, attrs) {
    class Scroller {
        @JvmField var enabled = true
    }

    @JvmField val scroller = Scroller()
    private var dragging = false

    override fun onInterceptTouchEvent(e: MotionEvent): Boolean {
        if (e.actionMasked == MotionEvent.ACTION_DOWN) {
            dragging = scroller.enabled && computeVerticalScrollRange() > height && e.x >= width - 24 * resources.displayMetrics.density
        }
        return dragging || super.onInterceptTouchEvent(e)
    }

    override fun onTouchEvent(e: MotionEvent): Boolean {
        if (!dragging) return super.onTouchEvent(e)
        val count = adapter?.itemCount ?: 0
        if (count > 0) scrollToPosition(((e.y / height).coerceIn(0f, 1f) * (count - 1)).toInt())
        if (e.actionMasked == MotionEvent.ACTION_UP || e.actionMasked == MotionEvent.ACTION_CANCEL) dragging = false
        return true
    }
}
