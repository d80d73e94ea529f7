/*
 * Serves as the implementation of several unrelated callback interfaces at once, with host holding
 * the single object they act on. Each method casts host to the type it needs: a Spreadsheet for
 * the control methods, a NativeAdView for the image scale type, the camera activity for the dialog
 * confirm and cancel, a keyframe list for the animation methods, and a ProductQuery for product
 * results. Calling a method whose expected host type differs from the stored one throws at the
 * cast. With the no-argument constructor, host stays null until set. The remaining DocumentView
 * members return fixed values.
 */
package app.ui.handlers

import elvibex.office.viewer.filereader.scan.CameraActivity as SingleCameraActivity

import android.os.RemoteException
import android.widget.ImageView

import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.google.android.gms.ads.internal.util.client.zzo
import com.google.android.gms.ads.nativead.NativeAdView
import com.google.android.gms.dynamic.ObjectWrapper
import com.google.android.gms.internal.ads.zzbmj
import com.google.android.gms.internal.ads.zzbmz
import com.google.android.gms.internal.consent_sdk.zztk
import com.google.android.spw.java.awt.Rectangle
import com.google.android.spw.ss.control.Spreadsheet

import android.graphics.PointF
import com.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation
import com.airbnb.lottie.animation.keyframe.PathKeyframeAnimation
import com.airbnb.lottie.animation.keyframe.PointKeyframeAnimation
import billing.BillingLogger
import billing.ProductQuery
import callback.DialogCallback as ConfirmListener
import docelement.Element
import docmodel.Document
import docview.DocumentView
import docview.Highlight
import com.airbnb.lottie.value.Keyframe
import helpers.PermissionHelper
import logging.Logger
import paywall.BillingListener
import billing.model.ProductInfo.Offer as OfferInfo
import billing.model.ProductInfo.Phase as PriceInfo
import billing.model.ProductInfo
import purchase.IapManager
import com.airbnb.lottie.model.animatable.AnimatableValue

class ViewDelegate(var host: Any?) : ConfirmListener, zzbmj, zztk, DocumentView, AnimatableValue<PointF, PointF> {

    constructor() : this(null)

    /**
     * Needs host to be a c_2; the returned object is built from its b field.
     */
    override fun K(): Any {
        return com.google.android.gms.internal.consent_sdk.d_2(
            (host as com.google.android.gms.internal.consent_sdk.c_2).b
        )
    }

    /**
     * Reports false when the spreadsheet has no control yet; otherwise returns the result of the
     * control's a().
     */
    override fun isControlReady(): Boolean {
        val control = (host as Spreadsheet).getControl()
        if (control != null) {
            return control.a()
        }
        return false
    }

    /**
     * Always null, whatever handler and rectangle are given.
     */
    override fun getBounds(handler: Long, data: Rectangle): Rectangle? {
        return null
    }

    override fun getElement(index: Int): Element? {
        return null
    }

    /**
     * Does nothing when the ad view has no delegate or no scale type is given.
     */
    override fun d(scaleType: ImageView.ScaleType?) {
        val delegate: zzbmz? = (host as NativeAdView).b
        if (delegate != null && scaleType != null) {
            try {
                delegate.K0(ObjectWrapper.wrap(scaleType))
            } catch (e2: RemoteException) {
                zzo.d(
                    "Unable to call setMediaViewImageScaleType on delegate",
                    e2
                )
            }
        }
    }

    override fun onConfirm() {
        val activity = host as SingleCameraActivity
        // Recorded before the request, so the activity knows the permission was already asked.
        activity.permissionAsked = true
        PermissionHelper.request(activity, false)
    }

    /**
     * The first keyframe decides the animation type: static gives a point animation, otherwise a
     * path animation. An empty list throws at index 0.
     */
    override fun createAnimation(): BaseKeyframeAnimation<PointF, PointF> {
        val multiPermissionResult = host as ArrayList<Keyframe<PointF>>
        return if (multiPermissionResult[0].isStatic()) PointKeyframeAnimation(multiPermissionResult) else PathKeyframeAnimation(multiPermissionResult)
    }

    override fun getKeyframes(): List<Keyframe<PointF>> {
        // Returns the host list itself, so changes to it show up in later calls.
        return host as ArrayList<Keyframe<PointF>>
    }

    override fun getControl(): com.google.android.spw.system.h_2? {
        return (host as Spreadsheet).getControl()
    }

    override fun getDocument(): Document? {
        return null
    }

    override fun getEditType(): Byte {
        // Always reports edit type 1.
        return 1
    }

    override fun getHighlight(): Highlight? {
        return null
    }

    /**
     * Static only when there is exactly one keyframe and it is static. Two static keyframes give
     * false, although createAnimation would still build a point animation.
     */
    override fun isStatic(): Boolean {
        val multiPermissionResult = host as ArrayList<Keyframe<PointF>>
        return multiPermissionResult.size == 1 && multiPermissionResult[0].isStatic()
    }

    /**
     * Response code 0 is the Play Billing OK code. Only that case converts and stores products; a
     * null result or any other code goes to the failure path below.
     */
    fun onProductDetailsResult(result: BillingResult?, list: ArrayList<ProductDetails>?) {
        val query = host as ProductQuery
        if (result != null && result.responseCode == 0) {
            BillingLogger.log(query.tag, "querySkuDetails OK")
            val callback = query.callback
            val arrayList = ArrayList<ProductInfo>()
            // On success the list must not be null, or the !! throws.
            for (fVar in list!!) {
                val aVar = ProductInfo()
                val productId = fVar.productId
                aVar.productId = productId
                val productType = fVar.productType
                aVar.productType = productType
                // In-app products get a single one-time price. A missing offer gives 0 micros and
                // an empty formatted price.
                if (productType == "inapp") {
                    val oneTime = fVar.oneTimePurchaseOfferDetails
                    val micros = oneTime?.priceAmountMicros ?: 0L
                    val oneTime2 = fVar.oneTimePurchaseOfferDetails
                    val formattedPrice = oneTime2?.formattedPrice ?: ""
                    aVar.oneTimeOffer = PriceInfo(4, micros, formattedPrice)
                } else {
                    val subscriptionOffers = fVar.subscriptionOfferDetails
                    if (subscriptionOffers != null) {
                        for (offerDetails in subscriptionOffers) {
                            val offers = aVar.offers
                            val offer = OfferInfo()
                            offer.offerToken = offerDetails.offerToken
                            for (phase in offerDetails.pricingPhases.pricingPhaseList) {
                                val phases = offer.phases
                                phases.add(
                                    PriceInfo(phase.priceAmountMicros, phase.formattedPrice, phase.priceCurrencyCode)
                                )
                            }
                            offer.tags.addAll(offerDetails.offerTags)
                            offers.add(offer)
                        }
                    }
                }
                aVar.details = fVar
                arrayList.add(aVar)
            }
            val manager = (callback.listener as BillingListener).manager as IapManager
            // Re-applies the manager's current state, passing its own value back.
            manager.setState(manager.state)

            // Products of one query share a type; store them in the matching list
            if (arrayList.isNotEmpty()) {
                // The first product's type picks the list. "subs" replaces the subscription list;
                // any other type replaces the in-app list, dropping the previous entries.
                val products = if (arrayList.first().productType == "subs") manager.subsProducts else manager.inAppProducts
                products.clear()
                products.addAll(arrayList)
            }
            // Listeners are notified even when the query returned no products; in that case both
            // lists stay unchanged.
            manager.onProductsUpdated(null, null)
            return
        }

        // Example: code 7 gives "querySkuDetails error:7 # " followed by BillingLogger's name for
        // 7.
        val str5: String = if (result == null) {
            "querySkuDetails error:queryResult == null"
        } else {
            "querySkuDetails error:" + result.responseCode + " # " + BillingLogger.codeToString(result.responseCode)
        }
        BillingLogger.log(query.tag, str5)
        (query.callback.listener as BillingListener).onQueryFailed(str5, false)
        // The same message is written to the tag log, passed to the listener, and written to the
        // general log.
        Logger.log("onQueryFailed error = $str5")
    }

    /**
     * Cancelling the permission dialog acts like pressing back in the camera activity.
     */
    override fun onCancel() {
        (host as SingleCameraActivity).onBackPressed()
    }
}
