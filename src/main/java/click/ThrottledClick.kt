package click

import android.view.View

/** Takes a tap on this view at most once per [clickInterval] ms. */
fun View.setThrottledClick(clickInterval: Long = 600L, action: (View) -> Unit) =
    ClickUtils.setThrottleClick(this, clickInterval) { action(this) }
