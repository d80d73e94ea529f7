package homepage

import androidx.fragment.app.Fragment

/**
 * Another version's files tab, of which only what `app/ui/handlers/ActionHandler2` 3 calls is here. Nothing here
 * makes it (the built home lists the files), and it holds no list: [refresh] has nothing to reload.
 */
class FilesFragment : Fragment() {
    fun refresh() {}
}
