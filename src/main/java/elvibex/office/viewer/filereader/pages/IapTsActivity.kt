package elvibex.office.viewer.filereader.pages

import app.rate.MultiClickListener
import app.click.ClickDispatcher
import android.view.View
import android.widget.TextView
import android.widget.Toast
import app.iap.IapBilling
import billing.listener.BillingListener
import app.ui.handlers.ActionHandler2
import click.ClickUtils
import elvibex.office.viewer.filereader.R
import lib.common.base.activity.BaseActivity
import strings.StringLookup

/**
 * The premium page: the plans, the one chosen, and whether premium is bought. Buying asks the billing
 * library, which can't reach the store here: nothing is bought.
 */
open class IapTsActivity : BaseActivity() {

    /** Where the page was opened from (the launcher's extra). */
    var source = ""
    var headerView: View? = null
    var placeholderView: View? = null
    var selectedPlan = 0

    /** The dispatchers' other name for [selectedPlan]. */
    var selectedIndex: Int
        get() = selectedPlan
        set(value) { selectedPlan = value }

    var isSpecialOffer = false
    var purchaseFinished = false
    var purchaseLaunched = false
    var currentProductId = ""
    var currentOfferTag = ""
    private val planViews = ArrayList<View>()

    override fun getLayoutId(): Int = R.layout.activity_iap_ts

    override fun initData() {
        source = intent.getStringExtra(StringLookup.decode("", "")) ?: ""
    }

    override fun initViews() {
        headerView = findViewById(R.id.iap_header)
        placeholderView = findViewById(R.id.iap_placeholder)
        // ActionDispatcher's branch 10, inline until that dispatcher builds
        findViewById<View>(R.id.iap_close).setOnClickListener { finish() }
        for (id in intArrayOf(R.id.iap_plan0, R.id.iap_plan1, R.id.iap_plan2)) {
            val plan = findViewById<View>(id)
            val index = planViews.size
            plan.setOnClickListener { selectedPlan = index; updatePlanViews() }
            planViews.add(plan)
        }
        planViews[1].setOnClickListener(ClickDispatcher(14, this))
        planViews[2].setOnClickListener(MultiClickListener(10, this))
        ClickUtils.setClickListener(ActionHandler2(8, this), findViewById(R.id.iap_terms))
        findViewById<View>(R.id.iap_buy).setOnClickListener { purchase() }
        updatePlanViews()
    }

    fun canShowOfferDialog(): Boolean = false

    fun updatePlanViews() {
        planViews.forEachIndexed { index, view -> view.isSelected = index == selectedPlan }
        val paid = IapBilling.getInstance(this).isPremium()
        findViewById<TextView>(R.id.iap_status).setText(if (paid) R.string.iap_paid else R.string.iap_unpaid)
    }

    /** The dispatchers' other name for [updatePlanViews]. */
    fun refresh() = updatePlanViews()

    private fun purchase() {
        purchaseFinished = false
        purchaseLaunched = false
        IapBilling.getInstance(this).addListener(object : BillingListener {
            override fun onSetupFailed() {
                IapBilling.getInstance(this@IapTsActivity).removeListener(this)
                purchaseFinished = true
                Toast.makeText(this@IapTsActivity, R.string.iap_store_unavailable, Toast.LENGTH_SHORT).show()
                updatePlanViews()
            }

            override fun onSetupFinished() {
                IapBilling.getInstance(this@IapTsActivity).removeListener(this)
            }
        })
    }

    companion object
}
