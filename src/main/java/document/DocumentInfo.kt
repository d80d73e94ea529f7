package document

import android.view.View

/** Another version's document screen, with the members the built dispatchers use (app/dispatch/ViewUpdateTask 12 hides its loading view); nothing here makes one. */
class DocumentInfo {
    var loadingView: View? = null
}
