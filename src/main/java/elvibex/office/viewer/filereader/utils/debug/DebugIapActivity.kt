/*
 * Inflates the purchase debug screen, counts the launch, keeps the value input in a public field
 * for the save button's listener, and starts the debug switch from the boolean stored under
 * SettingsStore.IAP_DEBUG_KEY.
 */
package elvibex.office.viewer.filereader.utils.debug

import android.os.Bundle
import app.dialog.rename.SwitchCheckedListener
import app.flow.ActionClickListener
import android.view.View
import android.widget.CompoundButton
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatEditText
import elvibex.office.viewer.filereader.R
import prefs.PreferenceStore

/** The purchases' debug screen: the purchase debug switch and a value, kept in [SettingsStore]. */
class DebugIapActivity : AppCompatActivity() {
    @JvmField var valueInput: AppCompatEditText? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Counted before the layout is set, so every onCreate, including one after a rotation,
        // adds one.
        launchCount++
        setContentView(R.layout.activity_debug_iap)
        valueInput = findViewById(R.id.et_debug_value)
        val store = PreferenceStore.getInstance(SettingsStore.getInstance(this).appContext)
        findViewById<CompoundButton>(R.id.sw_iap_debug).apply {
            // False when the key was never stored; set before the listener is attached so the
            // initial value does not reach it.
            isChecked = store.getBoolean(SettingsStore.IAP_DEBUG_KEY, false)
            setOnCheckedChangeListener(SwitchCheckedListener(this@DebugIapActivity, 0))
        }
        findViewById<View>(R.id.btn_save_value).setOnClickListener(ActionClickListener(1, this))
    }

    companion object {
        @JvmField
        val FLAGS = 0

        /** The times the screen was opened in this process. */
        @JvmField
        var launchCount = 0
    }
}
