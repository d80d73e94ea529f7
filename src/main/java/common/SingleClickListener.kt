package common

import android.view.View

/** A click listener that lets one click through in 600 ms. */
class SingleClickListener(private val onClick: (View) -> Unit) : View.OnClickListener {
    private var last = 0L

    override fun onClick(v: View) {
        val now = System.currentTimeMillis()
        if (now - last < 600) return
        last = now
        onClick.invoke(v)
    }
}
