package insets

import android.app.Activity
import android.view.View
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat

/** Window insets handlers of several screens, picked by [kind]. */
class InsetsListener(val target: Any, val kind: Int) : OnApplyWindowInsetsListener {
    override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        when (kind) {
            1 -> {
                // TermActivity drawn edge to edge: its content keeps clear of the system bars
                val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
                (target as Activity).findViewById<View>(android.R.id.content).setPadding(bars.left, bars.top, bars.right, bars.bottom)
            }
        }
        return insets
    }
}
