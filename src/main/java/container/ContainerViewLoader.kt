package container

import android.app.Activity
import android.content.Context
import android.widget.LinearLayout

/**
 * Another version's loader of a screen's bottom container (an ad's place), as `app/callback/ActionRunnable` 14 calls it
 * for the recycle bin: no ad network here, so the container stays as it is.
 */
class ContainerViewLoader private constructor() {
    fun load(container: LinearLayout, activity: Activity) {}

    companion object {
        private val instance = ContainerViewLoader()

        fun getInstance(context: Context) = instance
    }
}
