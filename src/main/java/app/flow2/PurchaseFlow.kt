/*
 * Starts a purchase of one product under an offer tag. startPurchaseCheck either shows the
 * activity's offer dialog or calls startPurchase. startPurchase records the attempt on the
 * activity, looks the product up in IapBilling, reports failures through negative codes, picks an
 * offer token for subscriptions and queues a LaunchBillingTask on BillingManager. If a
 * PurchaseListener is still on the billing afterwards, its activity is marked as launched and the
 * listener is removed.
 */
package app.flow2

import elvibex.office.viewer.filereader.pages.IapTsActivity
import billing.BillingManager
import billing.LaunchBillingTask
import app.dispatch.ValueProvider
import com.android.billingclient.api.BillingFlowParams
import app.iap.IapBilling
import iapbase.BaseIapBilling
import iapbase.PurchaseFailureHandler
import listeners.PurchaseResultListener
import logging.IapLog
import prefs.PreferenceStore
import products.PricingPhase
import products.SubscriptionOffer
import app.remote.RemoteConfig
import app.prefs.AppSettings
import strings.StringLookup as EncodedStrings

class PurchaseFlow(val activity: IapTsActivity, val productId: String, val purchaseType: String) {

    //开始选项商品检查
    fun startPurchaseCheck() {
        IapBilling.getInstance(activity)
        // The dialog is offered only when purchaseType equals one of the decoded tags, the
        // activity allows it and remote config disallows updates. The dialog receives a
        // ValueProvider wrapping this flow.
        if ((purchaseType == EncodedStrings.decode("", "") || purchaseType == EncodedStrings.decode("", "")) && activity.canShowOfferDialog() && !RemoteConfig.getInstance().isUpdateAllowed) {
            activity.offerDialog.show(purchaseType == EncodedStrings.decode("", ""), ValueProvider(6, this))
        } else {
            if (purchaseType == EncodedStrings.decode("", "")) {
                activity.isSpecialOffer = false
            }
            startPurchase()
        }
    }

    /**
     * Reruns the check from the start, so the offer dialog can appear again.
     */
    fun retry(paramInt: Int, message: String) {
        startPurchaseCheck()
        EncodedStrings.decode("", "")
    }

    //开始购买
    fun startPurchase() {
        // These are set before any early return, so a failed attempt still leaves both flags false
        // and the activity naming the product and tag that were tried.
        activity.purchaseFinished = false
        activity.purchaseLaunched = false
        activity.currentProductId = productId
        activity.currentOfferTag = purchaseType
        val iapBilling = IapBilling.getInstance(activity)
        val listener = PurchaseListener(activity)
        // An active purchase is reported with code -16 before this flow attaches its activity or
        // listener.
        if (iapBilling.isPurchasing()) {
            iapBilling.notifyPurchaseFailed(-16, purchaseType, EncodedStrings.decode("", ""))
            return
        }
        iapBilling.attachActivity(activity)
        IapLog.log("iap isSupportSubscribe = " + iapBilling.isSubscriptionSupported())
        var product = iapBilling.subsProducts.firstOrNull { it.productId == productId }
        if (product == null) {
            product = iapBilling.inAppProducts.firstOrNull { it.productId == productId }
        }
        // For a missing product, product?.productType is null, so this check passes and the -11
        // report below, which lists both list sizes, applies instead.
        if (!iapBilling.isSubscriptionSupported() && product?.productType == "subs") {
            iapBilling.notifyPurchaseFailed(-12, purchaseType, "iap subscribe not support!")
            return
        }
        if (product == null) {
            iapBilling.notifyPurchaseFailed(-11, purchaseType, "sub " + iapBilling.subsProducts.size + " inApp " + iapBilling.inAppProducts.size)
            return
        }
        iapBilling.purchaseListener = listener
        val failureHandler = PurchaseFailureHandler(purchaseType, iapBilling, product)
        val gaSettings = AppSettings.getInstance(activity)
        // gaId and adId are read from the cached settings first; when null, they are loaded from
        // PreferenceStore and cached back.
        var gaId = gaSettings.gaId
        if (gaId == null) {
            gaId = PreferenceStore.getInstance(gaSettings.context).getString(AppSettings.KEY_GA_ID)
            gaSettings.gaId = gaId
        }
        val adSettings = AppSettings.getInstance(activity)
        var adId = adSettings.adId
        if (adId == null) {
            adId = PreferenceStore.getInstance(adSettings.context).getString(AppSettings.KEY_AD_ID)
            adSettings.adId = adId
        }
        val productDetails = product.productDetails
        if (productDetails == null) {
            failureHandler.onFailed(-13, "product details null!")
            return
        }
        val offerToken: String?
        if (product.productType == "subs") {
            // 选择价格最低的优惠
            var bestOffer: SubscriptionOffer? = null
            var bestPhase: PricingPhase? = null
            // Among offers tagged with purchaseType, or all offers when it is empty, the phase
            // with the strictly lowest priceAmountMicros wins, and ties keep the first one seen.
            // Example: offer A with phases 0 and 9990000 beats offer B with 4990000, since 0 is
            // the lowest.
            for (offer in product.offers) {
                if (purchaseType.length > 0 && !offer.offerTags.contains(purchaseType)) {
                    continue
                }
                for (phase in offer.pricingPhases) {
                    if (bestPhase != null && phase.priceAmountMicros >= bestPhase.priceAmountMicros) {
                        continue
                    }
                    bestOffer = offer
                    bestPhase = phase
                }
            }
            offerToken = bestOffer?.offerToken
            // offerToken is null when no offer matched the tag or the winning offer had no token;
            // the launch then ends with -13.
            if (offerToken == null) {
                failureHandler.onFailed(-13, "can not get offer tag!")
                return
            }
        } else {
            offerToken = null
        }
        val productDetailsParams: BillingFlowParams.ProductDetailsParams
        // In-app products, and subscriptions whose token is empty, are built without
        // setOfferToken.
        if (!offerToken.isNullOrEmpty()) {
            productDetailsParams = BillingFlowParams.ProductDetailsParams.newBuilder()
                .setProductDetails(productDetails)
                .setOfferToken(offerToken)
                .build()
        } else {
            productDetailsParams = BillingFlowParams.ProductDetailsParams.newBuilder()
                .setProductDetails(productDetails)
                .build()
        }
        val productDetailsParamsList = arrayListOf(productDetailsParams)
        IapLog.log("iap startPurchase: productId = ${product.productId}, offerTag = $purchaseType, gaID = $gaId, adID = $adId")
        val purchaseResultListener = PurchaseResultListener(2, failureHandler, product.productId)
        val billingManager = BillingManager.getInstance()
        // Code that synchronizes on the same manager sees the listener swap and the queued task
        // together.
        synchronized(billingManager) {
            val applicationContext = activity.applicationContext
            BillingManager.logStep(applicationContext, "startBilling")
            billingManager.purchasesUpdatedListener = purchaseResultListener
            billingManager.runWhenConnected(applicationContext, LaunchBillingTask(billingManager, productDetailsParamsList, gaId, applicationContext, adId, activity, purchaseResultListener))
        }
        val baseBilling = failureHandler.billing as BaseIapBilling
        val startedListener = baseBilling.purchaseListener
        if (startedListener != null) {
            startedListener.activity.purchaseLaunched = true
            baseBilling.purchaseListener = null
        }
    }

    /**
     * Carries only the activity, which startPurchase reads back to set purchaseLaunched.
     */
    class PurchaseListener(val activity: IapTsActivity)


}
