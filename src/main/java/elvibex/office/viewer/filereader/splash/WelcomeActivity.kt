/*
 * Shows the first-run welcome screen, with a title, a privacy notice whose policy phrase is
 * colored and underlined, and a continue button handled by ContinueClickListener. Tapping the
 * notice opens the policy screen with an address chosen by region and some display extras. While
 * the views are set up, the screen also asks ConsentManager for consent and passes the state at
 * that moment to ConsentRecorder. Each time the screen becomes visible it logs an analytics event,
 * and back presses go to BackPressHandler.
 */
package elvibex.office.viewer.filereader.splash

import elvibex.office.viewer.filereader.R
import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import app.main.module.core.helper.back.BackPressHandler
import app.main.module.core.helper.consent.ConsentRecorder
import app.main.module.core.manager.consent.ConsentManager
import app.main.module.core.welcome.ContinueClickListener
import app.locale.AppLanguage as LanCode
import kit.core.common.util.ext.clickWithTrigger
import kit.core.common.util.ext.getAppLanguage
import kit.core.common.util.ext.setHtmlText
import kit.policy.consent.PolicyUrlUtils
import kit.policy.consent.log.ConsentLogger
import kit.policy.consent.region.RegionUtils
import lib.common.base.activity.BaseActivity
import lib.common.base.activity.analytics.BaseAnalytics
import com.solrelix.producelib.term.TermActivity as PolicyActivity
import strings.StringLookup

class WelcomeActivity : BaseActivity() {

    private var privacyDesView: AppCompatTextView? = null
    private var titleView: AppCompatTextView? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_welcome
    }

    override fun initViews() {
        privacyDesView = findViewById(R.id.tv_privacy_des)
        titleView = findViewById(R.id.tv_title)

        findViewById<View>(R.id.tv_bt_continue).setOnClickListener(ContinueClickListener(this))

        privacyDesView?.clickWithTrigger(1000L) {
            val color = this.resources.getColor(R.color.colorAccent)
            val consent = ConsentManager.getInstance(applicationContext).isConsentGiven(this)
            val title = getString(R.string.ad_privacy_policy)
            val intent = Intent(this, PolicyActivity::class.java)
            // region type 0 opens the EU version of the policy
            var url = if (RegionUtils.getRegionType(this) == 0)
                "https://policy.example/eu_privacypolicy.html"
            else
                "https://policy.example/privacypolicy.html"
            // Query parameters from PolicyUrlUtils are added after the region choice, so both
            // address variants carry them.
            url += PolicyUrlUtils.getUrlParams(this)
            intent.putExtra("url", url)
            intent.putExtra("color", color)
            intent.putExtra("email", "privacy@mail.example")
            intent.putExtra("title", title)
            // The "dark" extra carries the current consent flag, not a theme setting read from
            // resources.
            intent.putExtra("dark", consent)
            // The policy screen reads its extras under hidden keys, all one: it is handed the address it loads
            intent.putExtra(StringLookup.decode("", ""), url)
            this.startActivity(intent)
            ConsentLogger.getInstance().log(this, "Consent: open Policy Activity")
        }
        privacyDesView?.apply {
            val text = getString(R.string.privacy_policy_tip)
            val privacyPolicy = getString(R.string.privacy_policy)
            // Offsets come from the template before replacement. With a single %s, "Read our %s"
            // gives 9, and the policy phrase also starts at 9 in updateText, so the spans line up.
            // This only holds when the template contains exactly one %s.
            val indexStart = text.lastIndexOf("%s")
            val updateText = text.replace("%s", privacyPolicy)
            val languageCode = getAppLanguage(this@WelcomeActivity)
            // For these four languages the second string stays on the same line. The others get a
            // <br> in front of it, and the markup goes through setHtmlText.
            if (languageCode == LanCode.TR || languageCode == LanCode.JA || languageCode == LanCode.KO || languageCode == LanCode.FA){
                titleView?.let {
                    val title = getString(R.string.welcome_to_baby_tracker,getString(R.string.red_one_read))
                    it.setHtmlText(title)
                }
            }else{
                titleView?.let {
                    val title = getString(R.string.welcome_to_baby_tracker,"<br>${getString(R.string.red_one_read)}")
                    it.setHtmlText(title)
                }
            }


            val spannableString = SpannableString(updateText)
            val color = Color.parseColor("#F44831")
            val colorSpan = ForegroundColorSpan(color)
            // The color span and the underline cover the same range, from indexStart for
            // privacyPolicy.length characters.
            spannableString.setSpan(colorSpan, indexStart, indexStart + privacyPolicy.length, 0)
            val underLineSpan = UnderlineSpan()
            spannableString.setSpan(underLineSpan, indexStart, indexStart + privacyPolicy.length, 0)
            this.text = spannableString
        }

        val consentManager = ConsentManager.getInstance(applicationContext)
        // The recorded value is whatever isConsentGiven reports right after requestConsent
        // returns.
        consentManager.requestConsent(this)
        val consent = ConsentManager.getInstance(this).isConsentGiven(this)
        if (consent) {
            ConsentRecorder.record(this, true)
        } else {
            ConsentRecorder.record(this, false)
        }
    }

    override fun initData() {

    }

    @SuppressLint("MissingSuperCall")
    override fun onStart() {
        super.onStart()
        // onStart runs again when the user comes back from the policy screen, so welcome_show can
        // be logged more than once per visit.
        BaseAnalytics.logAppEvent("welcome&splash","welcome_show", "default")
    }

    companion object{
        const val INITIAL_STATE = 0
    }

    override fun getFeedbackEmail(): String {
        return "feedback@mail.example"
    }

    override fun getFeedbackTitle(): String {
        val appName = getString(R.string.app_name)
        // Fills the fb_feedback_email_title format with the app name.
        return getString(R.string.fb_feedback_email_title, appName)
    }

    override fun interceptBack(): Boolean {
        // Back handling is left to BackPressHandler, and the base class decides what the false
        // return means.
        BackPressHandler.handle(this)
        return false
    }
}
