package model

import androidx.annotation.ColorRes

/** A created PDF's page colour. */
class ColorItem(@ColorRes val color: Int)
