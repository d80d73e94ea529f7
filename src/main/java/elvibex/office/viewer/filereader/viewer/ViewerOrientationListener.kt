package elvibex.office.viewer.filereader.viewer

import android.content.pm.ActivityInfo
import android.view.OrientationEventListener
import android.view.View

/**
 * Follows how the device is held: when it is turned away from the screen's orientation, the
 * rotate button shows, and a tap on it turns the screen ([rotate]).
 */
class ViewerOrientationListener(val activity: BaseViewerActivity) : OrientationEventListener(activity) {

    override fun onOrientationChanged(orientation: Int) {
        if (orientation == ORIENTATION_UNKNOWN) return
        val heldLandscape = orientation in 60..120 || orientation in 240..300
        val heldPortrait = orientation < 30 || orientation > 330 || orientation in 150..210
        val button = activity.playRotationButton ?: return
        val show = (heldLandscape && !isLandscape()) || (heldPortrait && isLandscape())
        button.visibility = if (show) View.VISIBLE else View.GONE
    }

    fun isLandscape(): Boolean =
        activity.requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE ||
            activity.requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE

    fun rotate() {
        activity.requestedOrientation =
            if (isLandscape()) ActivityInfo.SCREEN_ORIENTATION_PORTRAIT else ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        activity.playRotationButton?.visibility = View.GONE
    }
}
