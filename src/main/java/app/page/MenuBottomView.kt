package app.page

import android.content.Context
import android.widget.LinearLayout

/** Another version's page menu rows (`app/click/ViewActionHandler` 4 shows them in its `MenuDialog`); no row is named. */
class MenuBottomView(context: Context) : LinearLayout(context)
