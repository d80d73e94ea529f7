package app.home

import androidx.fragment.app.Fragment

/** Another version's tab, whose menu button `app/ui/handlers/ActionClickListener` 4 handles: nothing here makes one. */
open class TabFragment : Fragment()
