/*
 * Inflates the business debug screen, keeps its two text inputs in public fields and binds its
 * buttons and switch to listeners built from a code and this activity, which is how they reach the
 * inputs. The switch starts from the boolean stored under SettingsStore.debugSwitchKey in a
 * PreferenceStore opened on the SettingsStore's app context.
 */
package elvibex.office.viewer.filereader.utils.debug

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.CompoundButton
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatEditText
import app.callback.ClickActionListener
import app.click.ClickRouter
import app.dispatch.ViewClickHandler
import elvibex.office.viewer.filereader.R
import prefs.PreferenceStore
import ui.listeners.CheckedChangeDispatcher

/** The business settings' debug screen: a value, a delay, a debug switch and the business option, kept in [SettingsStore]. */
class DebugBusinessActivity : AppCompatActivity() {
    /**
     * Null until onCreate finds et_debug_value; public so the listeners given this activity can
     * read it.
     */
    @JvmField var valueInput: AppCompatEditText? = null
    @JvmField var delayInput: AppCompatEditText? = null

    /** The value's input under the name app/rate/MultiClickListener 3 gives it. */
    val inputEditText: AppCompatEditText? get() = valueInput

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_debug_business)
        valueInput = findViewById(R.id.et_debug_value)
        delayInput = findViewById(R.id.et_debug_delay)
        val store = PreferenceStore.getInstance(SettingsStore.getInstance(this).appContext)
        findViewById<View>(R.id.btn_save_value).setOnClickListener(ClickRouter(2, this))
        findViewById<View>(R.id.btn_save_delay).setOnClickListener(ViewClickHandler(4, this))
        findViewById<CompoundButton>(R.id.sw_debug).apply {
            // Set before the listener is attached, so putting in the stored value does not call
            // it; false when the key was never stored.
            isChecked = store.getBoolean(SettingsStore.debugSwitchKey, false)
            setOnCheckedChangeListener(CheckedChangeDispatcher(this@DebugBusinessActivity, 1))
        }
        findViewById<View>(R.id.btn_business_option).setOnClickListener(ClickActionListener(2, this))
    }

    companion object {
        @JvmField
        val MODE = 0

        /**
         * A short toast; showToast makes the same call.
         */
        @JvmStatic
        fun showMessage(context: Context, message: String) = Toast.makeText(context, message, Toast.LENGTH_SHORT).show()

        @JvmStatic
        fun showToast(context: Context, message: String) = showMessage(context, message)
    }
}
