package preview

import android.widget.PopupWindow

/** A row of another version's reader menu (`app/ui/handlers/SwitchFunction1`'s last branch): its [type], 1 to 5. */
class MenuEntry(val type: Int)

/** What the row of [type] does on [host]; the screen runs it. */
class MenuAction(val type: Int, val host: MenuPopup.Host)

/** That menu's popup; [handler] holds the screen its rows act on. Nothing here makes it. */
class MenuPopup(val handler: Handler?) {
    var popup: PopupWindow? = null

    class Handler(val activity: Host)

    /** The screen: whether it is locked (asked with a tip or not), its menus, and a row's action. */
    interface Host {
        fun isLocked(showTip: Boolean): Boolean
        fun hideMenus()
        fun runAction(action: MenuAction)
    }
}
