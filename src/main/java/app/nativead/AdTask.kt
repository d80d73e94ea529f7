/*
 * Each task is a Runnable whose kind selects a branch and whose three untyped fields are cast to
 * that branch's expected types, so a mismatched pairing throws ClassCastException when run. Kind 1
 * inflates a native ad layout from an AdRequest, binds its text, registers interaction and reports
 * either onLoaded or onFailed to the request's listener. Kind 2 builds a document and shows it
 * through a PdfLoader's presenter. Kind 0 and every other value forward the fields unchanged to
 * static calls.
 */
package app.nativead

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import animation.AnimationTarget
import app.ads.ActionDispatcher
import app.media.AppUtils
import app.tasks2.AdRequest
import app.ui.handlers.AdResult
import app.ui.handlers.LogBuilder
import com.applovin.impl.x2_2
import com.applovin.sdk.AppLovinAd
import com.applovin.sdk.AppLovinAdRewardListener
import com.vungle.ads.internal.load.k_2
import com.vungle.ads.internal.load.l_2
import com.vungle.ads.internal.model.j3_2
import com.vungle.ads.internal.network.o_2
import document.DocumentSource
import messages.MessageText
import pdf.PdfLoader
import placement.AdPlacement
import app.common.base.util.ErrorReporter
import sg.bigo.ads.api.AdOptionsView
import text.TextConcat

// Runs one deferred call, chosen by kind, with up to three captured values.
class AdTask(
   val kind: Int,
   val first: Any?,
   val second: Any?,
   val third: Any?,
) : Runnable {
   public override fun run() {
      when (this.kind) {
         0 -> k_2.a(this.first as l_2, this.second as j3_2, this.third as o_2)
         1 -> {
            val request = this.first as AdRequest
            // Without a listener there is nothing to report to, so the branch returns before any
            // inflation or logging.
            val listener = request.listener ?: return
            val activity = this.second as Activity

            val appCtx = activity.applicationContext
            val logger = AppUtils.getInstance()

            val stb = StringBuilder()
            val tag = request.tag
            LogBuilder.appendAndLog(stb, tag, ":getAdView", logger)

            // A throw anywhere while building ends in onFailed with code 1 and an early return, so
            // neither onLoaded nor the null-result path runs.
            val adView: View? = try {
               val nativeAd = request.nativeAd
               if (nativeAd != null) {
                  // Inflated with no parent, so the root's layout_ attributes are ignored; it is
                  // attached to the content layout further down.
                  val containerView = LayoutInflater.from(activity as Context)
                     .inflate(request.layoutId, null as ViewGroup?)

                  val root = containerView as ViewGroup

                  val titleView = containerView.findViewById<TextView>(2131361907)
                  val bodyView = containerView.findViewById<TextView>(2131361897)
                  val ctaButton = containerView.findViewById<Button>(2131361883)
                  val iconView = containerView.findViewById<ImageView>(2131361901)

                  val adOptionsContainer = containerView.findViewById<LinearLayout>(2131361889)
                  val adOptionsView = AdOptionsView(activity as Context)

                  // The options container may be absent from the layout; when present it is
                  // cleared so only this AdOptionsView remains inside it.
                  adOptionsContainer?.let {
                     it.visibility = LinearLayout.VISIBLE
                     it.removeAllViews()
                     it.addView(adOptionsView as android.view.View)
                  }

                  // Tags mark the asset kind of each view for the ad SDK
                  titleView?.tag = 2
                  titleView?.text = nativeAd.title
                  bodyView?.tag = 6
                  bodyView?.text = nativeAd.description
                  ctaButton?.tag = 7
                  ctaButton?.text = nativeAd.callToAction
                  // Only the icon view is hidden when the ad has no icon; title, body and button
                  // stay visible whatever text they received.
                  if (!nativeAd.hasIcon() && iconView != null) {
                     iconView.visibility = View.GONE
                  }

                  // Only views actually found in the layout become clickable, in title, body,
                  // button order; the icon is passed separately.
                  val clickableViews = ArrayList<View>()
                  if (titleView != null) {
                     clickableViews.add(titleView)
                  }
                  if (bodyView != null) {
                     clickableViews.add(bodyView)
                  }
                  if (ctaButton != null) {
                     clickableViews.add(ctaButton)
                  }

                  val contentView = LayoutInflater.from(activity as Context)
                     .inflate(request.contentLayoutId, null as ViewGroup?)
                  // The slot lookup is not null-checked, so a content layout without that view
                  // throws here and ends in the catch path.
                  contentView.findViewById<LinearLayout>(2131361904).addView(root)

                  // Registers root rather than contentView, so interaction is tied to the inflated
                  // ad layout inside the wrapper.
                  nativeAd.registerViewForInteraction(
                     root,
                     null,
                     iconView,
                     adOptionsView,
                     clickableViews
                  )

                  // The outer content view, not root, is what the listener receives.
                  contentView
               } else {
                  null
               }
            } catch (t: Throwable) {
               ErrorReporter.reportException(t)
               val errorListener = request.listener
               if (errorListener != null) {
                  val sb = TextConcat.concat(tag, ":getAdView exception ")
                  val message = ActionDispatcher.appendMessage(t, sb)
                  // This failure is reported with the application context, not the activity.
                  errorListener.onFailed(appCtx, AdResult(1, message))
               }

               return
            }

            if (adView != null) {
               // Placement labels are fixed strings combined with the request's extra value.
               listener.onLoaded(activity, adView, AdPlacement("BG", "NB", request.extra))
            } else {
               val errorMsg = MessageText.join(tag, ":getAdView return null")
               val errorResult = AdResult(1, errorMsg)
               // Unlike the exception path, this failure uses third cast to Context, so a kind 1
               // task needs a Context in third.
               listener.onFailed(third as Context, errorResult)
            }
         }
         2 -> {
            val loader = this.first as PdfLoader
            val docBuilder = this.second as DocumentSource.Builder
            // The builder is only built when the task runs, so changes made to it before then are
            // included.
            val document = docBuilder.build()
            val pageChooser = this.third as AnimationTarget.PageChooseViewHolder
            loader.presenter.show(document, pageChooser)
         }
         else -> x2_2.g(
            this.first as AppLovinAdRewardListener,
            this.second as AppLovinAd,
            this.third as MutableMap<*, *>
         )
      }
   }
}
