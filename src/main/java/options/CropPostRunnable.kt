package options

import android.view.View

/** Shows the crop mode list under [anchor] once it is laid out. */
class CropPostRunnable(val controller: CropController, val anchor: View, val x: Int, val y: Int) : Runnable {
    override fun run() {
        if (anchor.isAttachedToWindow) controller.popupWindow?.showAsDropDown(anchor, x, y)
    }
}
