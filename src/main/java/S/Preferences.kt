package S

import android.app.Application

/** The running app, as the document opener holds it once the app has started. */
class Preferences(val application: Application)
