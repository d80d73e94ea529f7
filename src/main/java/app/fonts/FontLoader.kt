package app.fonts

import android.content.res.Resources
import android.graphics.Typeface

/** The typeface of the app's bold labels; the app ships no font of its own, so the system's bold one. */
object FontLoader {
  fun load(resources: Resources): Typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
}
