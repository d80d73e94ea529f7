package app.factory

import android.content.Context

/** Another version's filter list, whose items `PageBitmap` 0 makes from its [context]; nothing here makes one. */
class ChildBox(val context: Context)
