/*
 * Builds a dimmed full-screen overlay with centred white guide text over the activity's content
 * view. showOnce is the entry: it checks a flag in the annotate_pen preferences, records it before
 * creating the overlay, and calls showGuide, which adds the view and sets isShowingGuide and
 * stateFlag. hideGuide detaches it and clears isShowingGuide but leaves stateFlag at 1.
 */
package elvibex.office.viewer.filereader.view

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import elvibex.office.viewer.filereader.R
import app.click.ClickDispatcher2

/** The eraser's guide, shown over the editor the first time the eraser is picked; a tap closes it. */
@SuppressLint("ViewConstructor")
class EraserGuideLayout(activity: Activity) : FrameLayout(activity) {
    /**
     * Only showGuide and hideGuide change it.
     */
    var isShowingGuide = false
        private set
    var onGuideClosed: () -> Unit = {}

    init {
        setBackgroundColor(0x99000000.toInt())
        val text = TextView(activity)
        text.setText(R.string.annot_eraser_guide)
        text.setTextColor(0xFFFFFFFF.toInt())
        text.textSize = 16f
        text.gravity = Gravity.CENTER
        // 24dp turned into pixels by the screen density, e.g. 72 px at density 3.
        val pad = (24 * resources.displayMetrics.density).toInt()
        text.setPadding(pad, pad, pad, pad)
        addView(text, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        setOnClickListener(ClickDispatcher2(6, this))
    }

    fun showGuide(parent: ViewGroup) {
        parent.addView(this, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        isShowingGuide = true
        stateFlag = 1
    }

    fun hideGuide() {
        (parent as? ViewGroup)?.removeView(this)
        isShowingGuide = false
    }

    companion object {
        /** 1 once the guide has been shown. */
        @JvmField
        var stateFlag = 0
        private const val PREFS = "annotate_pen"
        private const val KEY_SHOWN = "eraser_guide_shown"

        /** Shows the guide over the activity unless it was shown before; the guide shown, or null. */
        @JvmStatic
        fun showOnce(activity: Activity): EraserGuideLayout? {
            val prefs = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            if (prefs.getBoolean(KEY_SHOWN, false)) return null
            // Written before the guide is shown, so it never appears again even if it is not
            // closed; apply saves in the background.
            prefs.edit().putBoolean(KEY_SHOWN, true).apply()
            return EraserGuideLayout(activity).also { it.showGuide(activity.findViewById(android.R.id.content)) }
        }
    }
}
