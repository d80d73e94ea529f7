package model

import android.graphics.PointF

/** A created PDF's paper size: [point] its width and height in millimetres, [text] its name; None: no size of its own. */
enum class LabelType(val point: PointF, val text: String) {
    None(PointF(0f, 0f), ""),
    Option1(PointF(148f, 210f), "A5"),
    Option2(PointF(210f, 297f), "A4"),
    Option3(PointF(297f, 420f), "A3"),
    Option4(PointF(176f, 250f), "B5"),
    Option5(PointF(250f, 353f), "B4"),
    Option6(PointF(216f, 279f), "Letter"),
    Option7(PointF(216f, 356f), "Legal");

    companion object {
        /** The paper of the pictures' own size, as `app/ui/handlers/SwitchFunction1` 1 names it. */
        val ORIGINAL = None
    }
}
