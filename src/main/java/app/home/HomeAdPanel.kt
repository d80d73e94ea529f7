package app.home

import android.view.View

/**
 * Another version's native ad on the home (`app/ui/handlers/ActionDispatcher` 3 shows or hides it and logs its first
 * showing). There is no ad SDK here: nothing makes it.
 */
class HomeAdPanel {
    var nativeAdView: View? = null
    var adShownLogged = false
}
