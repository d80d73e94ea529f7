package ext

import android.view.View
import click.ClickUtils

/** Lets one click through in [interval] ms to [onClick], which gets the view clicked. */
@Suppress("UNCHECKED_CAST")
fun <T : View> T.throttleClick(interval: Long = 600L, onClick: (T) -> Unit) =
    ClickUtils.setThrottleClickListener(this, interval) { onClick(it as T) }

/** [throttleClick] under the name the scan settings use. */
fun <T : View> T.onSingleClick(interval: Long = 600L, onClick: (T) -> Unit) = throttleClick(interval, onClick)

/** [throttleClick] under the name `app/imageadapter/PageSelectAdapter` uses. */
fun <T : View> T.bindDiscreteClick(interval: Long = 600L, onClick: (T) -> Unit) = throttleClick(interval, onClick)
