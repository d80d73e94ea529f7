package homepage

import androidx.fragment.app.Fragment
import tooldata.ToolAdapter

/**
 * Another version's tools tab, of which only what `app/ui/handlers/ActionHandler2` 2 reads is here: its rows and
 * their adapter (the selected files' row shows their count). Nothing here makes it: the built home holds the tools.
 */
class ToolsFragment : Fragment() {
    val toolItems = ArrayList<Any>()
    var toolAdapter: ToolAdapter? = null
}
