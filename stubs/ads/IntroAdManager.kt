// Stand-in for the ad library's full-screen (splash) ad manager (an ad SDK, not rebuilt): subclasses name
// their placements; no ad loads, so none is ever ready and show does nothing.
package ads

import android.app.Activity
import callbacks.SplashListener

abstract class IntroAdManager {
    val listeners = ArrayList<SplashListener>()

    abstract fun getAdType(): String

    abstract fun getAdConfigs(activity: Activity): ArrayList<*>

    fun isReady(): Boolean = false

    fun addListener(listener: SplashListener) {
        if (listener !in listeners) listeners.add(listener)
    }

    fun show(activity: Activity) {}

    fun status(): String = "${javaClass.simpleName}: ready=${isReady()}"
}
