package common

import android.view.View

/** A click listener that lets one click through in [interval] ms (600 unless told); click.ClickUtils' throttled clicks are these. */
class SingleClickListener(private val interval: Long = 600L, private val onClick: (View) -> Any?) : View.OnClickListener {
    private var last = 0L

    override fun onClick(v: View) {
        val now = System.currentTimeMillis()
        if (now - last < interval) return
        last = now
        onClick.invoke(v)
    }
}
