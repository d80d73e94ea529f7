package elvibex.office.viewer.filereader.shortcut

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import elvibex.office.viewer.filereader.R

/** A see-through hint over the settings page that the pin explanation opens; a tap closes it. */
class OpenShortcutExplainTransparentActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(TextView(this).apply {
            setText(R.string.shortcut_explain_hint)
            setOnClickListener { finish() }
        })
    }
}
