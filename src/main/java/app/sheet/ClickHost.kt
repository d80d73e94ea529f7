package app.sheet

import android.app.Activity

/**
 * Another version's holder of the screen a feedback sheet was opened from (app/listeners/PageClickDispatcher 3 names it
 * in the submit event); nothing here sets one.
 */
class ClickHost private constructor() {
    @JvmField var listener: Host? = null

    class Host(@JvmField val activity: Activity)

    companion object {
        private val instance = ClickHost()

        @JvmStatic fun getInstance() = instance
    }
}
