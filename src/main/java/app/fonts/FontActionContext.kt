package app.fonts

import android.content.Context

/** Where a catalog family's download was asked for (a view of the font list). */
interface FontActionContext {
    fun getContext(): Context
}
