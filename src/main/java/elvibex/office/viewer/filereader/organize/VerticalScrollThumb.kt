package elvibex.office.viewer.filereader.organize

import android.content.Context
import android.view.View

/** Another version's scroll thumb of the organize list, as `app/dispatch/DispatchRunnable` 9 hides it (nothing here shows it). */
class VerticalScrollThumb(context: Context) : View(context)
