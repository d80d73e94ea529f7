package elvibex.office.viewer.filereader.pages

import androidx.fragment.app.FragmentActivity

/** The screen a file menu (`app.dialog2.FileMenuDialog`) acts for, as `app/factory/ActionClickListener` 3 makes it. */
class MenuActivityHost(val activity: FragmentActivity)
