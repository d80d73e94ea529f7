package elvibex.office.viewer.filereader.pages

import android.content.Context
import android.content.Intent
import android.view.View
import elvibex.office.viewer.filereader.R
import lib.common.base.activity.BaseActivity

/** The FAQ: the questions people ask, the one a screen sends them for ([EXTRA_TYPE]) open. */
class FaqActivity : BaseActivity() {

    var faqType = -1

    override fun getLayoutId(): Int = R.layout.activity_faq

    override fun initData() {
        faqType = intent.getIntExtra(EXTRA_TYPE, -1)
    }

    override fun initViews() {
        findViewById<View>(R.id.iv_back).setOnClickListener { finish() }
    }

    companion object FaqLauncher {
        const val EXTRA_TYPE = "faq_type"
        const val EXTRA_FROM_SETTINGS = "faq_from_settings"

        @JvmStatic
        fun start(context: Context, type: Int, fromSettings: Boolean) {
            context.startActivity(
                Intent(context, FaqActivity::class.java).putExtra(EXTRA_TYPE, type).putExtra(EXTRA_FROM_SETTINGS, fromSettings)
            )
        }

        @JvmStatic
        fun launch(context: Context, type: Int, fromSettings: Boolean) = start(context, type, fromSettings)
    }
}
