package app.sheet

import androidx.fragment.app.Fragment

/** Another version's options fragment, as `app/sheet/SizeChangeCallback` knows it (nothing here shows one): its default place. */
class OptionsFragment : Fragment() {
    companion object {
        const val DEFAULT_INDEX = 0
    }
}
