package S

import androidx.appcompat.app.AppCompatActivity

/** Hands the choice made in the chooser dialog (m1.ImageOverlay) of [activity] to [callback]. */
class ChooserListener(val activity: AppCompatActivity, val callback: (Any?) -> Unit) {
    fun onChosen(choice: Int) = callback(choice)
}
