package app.viewer

import androidx.fragment.app.Fragment

/** Another version's reader page: `app/dispatch/DispatchTask` 17 refreshes its views; no built screen shows one. */
abstract class ReaderFragment : Fragment() {
    abstract fun refreshViews()
}
