/*
 * Listeners for the debug ad screen. Each of the four format buttons opens the network dialog with
 * its format's names, ticks and keys taken from DebugAdActivity's companion. Ticking a network
 * saves that format's list to DebugAdConfig and then refreshes the screen. The two switches write
 * the debug flag and the full-screen loading flag straight to DebugAdConfig.
 */
package androidx.appcompat.app.a

import android.content.DialogInterface
import android.view.View
import android.widget.CompoundButton
import androidx.appcompat.app.a.debug.config.DebugAdConfig

/** A network ticked or unticked in a format's list: the format's network list is kept and shown. */
class NetworkMultiChoiceListener(
    val enabled: BooleanArray,
    val keys: Array<String>,
    val title: String,
    val activity: DebugAdActivity
) : DialogInterface.OnMultiChoiceClickListener {
    override fun onClick(dialog: DialogInterface, which: Int, isChecked: Boolean) {
        // The tick is recorded before the list is built, so the saved list already includes it.
        enabled[which] = isChecked
        // The ticked keys are kept in order: with keys a, b, c and b unticked the result is [a,c],
        // and with none ticked it is [].
        val value = keys.filterIndexed { i, _ -> enabled[i] }.joinToString(",", "[", "]")
        // getValue throws for a title that is not one of the four map keys, so the dialog titles
        // must match them exactly.
        DebugAdConfig.getInstance(activity).save(FORMAT_KEYS.getValue(title), value)
        // Runs after the save so the views show the stored value.
        activity.refreshConfigViews()
    }

    companion object {
        /** The library's preference key of each format's network list, by the list's title. */
        val FORMAT_KEYS = mapOf("Banner" to "dps_bac", "Card" to "dps_cac", "Full screen" to "dps_fac", "Reward video" to "dps_rvac")
    }
}

class BannerConfigClickListener(val activity: DebugAdActivity) : View.OnClickListener {
    /**
     * The title passed here selects the preference key in FORMAT_KEYS.
     */
    override fun onClick(v: View) = activity.showNetworkDialog("Banner", DebugAdActivity.bannerNetworkNames,
        DebugAdActivity.bannerNetworkEnabled, DebugAdActivity.bannerNetworkKeys)
}

class CardConfigClickListener(val activity: DebugAdActivity) : View.OnClickListener {
    override fun onClick(v: View) = activity.showNetworkDialog("Card", DebugAdActivity.cardNetworkNames,
        DebugAdActivity.cardNetworkEnabled, DebugAdActivity.cardNetworkKeys)
}

class FullConfigClickListener(val activity: DebugAdActivity) : View.OnClickListener {
    override fun onClick(v: View) = activity.showNetworkDialog("Full screen", DebugAdActivity.fullNetworkNames,
        DebugAdActivity.fullNetworkEnabled, DebugAdActivity.fullNetworkKeys)
}

class RewardVideoConfigClickListener(val activity: DebugAdActivity) : View.OnClickListener {
    override fun onClick(v: View) = activity.showNetworkDialog("Reward video", DebugAdActivity.rewardVideoNetworkNames,
        DebugAdActivity.rewardVideoNetworkEnabled, DebugAdActivity.rewardVideoNetworkKeys)
}

class DebugModeCheckedChangeListener(val activity: DebugAdActivity) : CompoundButton.OnCheckedChangeListener {
    /**
     * Written on every toggle, with no confirmation.
     */
    override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) = DebugAdConfig.getInstance(activity).setDebug(isChecked)
}

class FullScreenLoadingCheckedChangeListener(val activity: DebugAdActivity) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) =
        DebugAdConfig.getInstance(activity).setFullScreenShowLoading(isChecked)
}
