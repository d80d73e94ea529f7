/*
 * Opens the inherited purchase page with a headline, a colour and night mode passed as intent
 * extras. start packs them, and initViews reads them back after the base class has built its
 * views.
 */
package app.premium

import android.content.Context
import android.content.Intent
import android.widget.TextView
import androidx.appcompat.app.AppCompatDelegate
import elvibex.office.viewer.filereader.R
import elvibex.office.viewer.filereader.pages.IapTsActivity

/** The premium page opened from a banner: its headline (a text in a colour) over the plans. */
class PremiumActivity : IapTsActivity() {

    override fun initViews() {
        super.initViews()
        // Only a true flag forces night mode; false leaves the delegate's mode as it was.
        if (intent.getBooleanExtra(EXTRA_DARK, false)) delegate.localNightMode = AppCompatDelegate.MODE_NIGHT_YES
        val headline = findViewById<TextView>(R.id.iap_title)
        intent.getStringExtra(EXTRA_HEADLINE)?.let { headline.text = it }
        // Without a colour extra, the headline keeps its current colour.
        headline.setTextColor(intent.getIntExtra(EXTRA_COLOR, headline.currentTextColor))
    }

    companion object {
        private const val EXTRA_HEADLINE = "premium_headline"
        private const val EXTRA_COLOR = "premium_color"
        private const val EXTRA_DARK = "premium_dark"

        fun start(context: Context, headline: String, color: Int, dark: Boolean) {
            context.startActivity(Intent(context, PremiumActivity::class.java)
                .putExtra(EXTRA_HEADLINE, headline).putExtra(EXTRA_COLOR, color).putExtra(EXTRA_DARK, dark))
        }
    }
}
