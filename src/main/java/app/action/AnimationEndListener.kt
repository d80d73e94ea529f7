package app.action

import android.app.Activity

/** Hands an update's install states back to the [manager] (an UpgradeManager) of the [activity] it was attached to. */
class AnimationEndListener(@JvmField val manager: Any, @JvmField val activity: Activity)
