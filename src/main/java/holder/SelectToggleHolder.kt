package holder

import android.view.View

/** A switch row of another version's settings page (`app/factory/ActionClickListener` 1): the view showing its state. */
class SelectToggleHolder(val toggleView: View)
