package elvibex.office.viewer.filereader.convert.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity

/** A line inviting the user to say how the tool did; a tap hands on to [listener] ([source]: the screen it is on). */
class RateBannerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    interface Listener {
        fun onAction()
    }

    var listener: Listener? = null
    var source = ""
    private val titleView = TextView(context).also { addView(it) }

    init {
        setOnClickListener { listener?.onAction() }
    }

    fun bind(activity: AppCompatActivity, listener: Listener, source: String) {
        this.listener = listener
        this.source = source
    }

    fun setTitle(title: String) {
        titleView.text = title
    }
}
