package promo

import android.app.Activity

/** The screen a promotion is attached to (`app/dispatch/ActivityRunnable` 28); a screen then shows its prompt (`ActivityCallback` 5). */
object PromoManager {
    var current: Activity? = null

    fun attach(activity: Activity) {
        current = activity
    }
}
