package nav

import androidx.appcompat.app.AppCompatActivity

/** A settings page of another version, as `app/factory/ActionClickListener` 1 (its keep-screen-on switch) knows it. */
class NavHost(val activity: AppCompatActivity, val source: Source) {
    /** Whether the switch's first tap was logged. */
    var hasLogged = false

    class Source(val label: String)
}
