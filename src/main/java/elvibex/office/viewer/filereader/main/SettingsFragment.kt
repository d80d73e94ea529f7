package elvibex.office.viewer.filereader.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.dialog2.ThemeSelectorView
import app.theme.ThemeSelectorCallback
import elvibex.office.viewer.filereader.MainActivity
import elvibex.office.viewer.filereader.R

/**
 * The settings tab: its entries (the theme, the app's update with its new-version tip).
 */
class SettingsFragment : Fragment() {

    /** The new-version tip on the update entry (SettingsVisibilityAction shows it). */
    var tipView: View? = null

    /** The tip's showing has been logged once. */
    var tipLogged = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_settings, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        tipView = view.findViewById(R.id.iv_setting_update_tip)
        view.findViewById<View>(R.id.tv_setting_theme).setOnClickListener {
            val activity = requireActivity()
            ThemeSelectorView(activity, ThemeSelectorCallback(activity)).showDialog()
        }
        view.findViewById<View>(R.id.cl_setting_update).setOnClickListener { SettingsInitAction(this)() }
        val tip = SettingsVisibilityAction(this)
        (activity as? MainActivity)?.upgradeManager?.newVersion?.observe(viewLifecycleOwner) { tip(it) }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        tipView = null
    }
}
