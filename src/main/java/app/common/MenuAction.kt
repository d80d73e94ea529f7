package app.common

/** Another version's menu action, by [type] (`app/click/ViewActionHandler` 4 gives its page menu type 1). */
class MenuAction(val type: Int)
