/*
 * Shows short messages two ways: as views added into an activity's content layout and removed two
 * seconds later, or through one shared Toast whose view, gravity and offset are reset for each
 * message. The shared toast and its two main-thread handlers are created lazily by initToast from
 * appContext, which must be assigned before anything can show. Shared-toast methods cancel any
 * pending show and the visible toast, then post the new show 100 ms later, so only the last of
 * rapid calls appears. Before Android O the toast's internal handler is wrapped in SafeHandler,
 * which swallows dispatch errors.
 */
package app.util

import app.util.ActivityViewRemover
import strings.StringLookup
import elvibex.office.viewer.filereader.MainActivity
import elvibex.office.viewer.filereader.R
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import ads.splash.BottomOffsetHost
import app.home.ActionClickListener
import app.display.DisplayUtils
import extensions.FileExtensions
import logging.Logger
import java.lang.reflect.Field

object ToastUtils {
    /**
     * The one Toast reused by showTopToast, showWarningToast and both icon-toast paths; it stays
     * null until initToast succeeds.
     */
    @JvmField
    var toast: Toast? = null
    /**
     * Main-thread handler that runs the delayed toast.show() calls; each new shared toast clears
     * its queue first, dropping any show still waiting.
     */
    @JvmField
    var showHandler: Handler? = null
    /**
     * Main-thread handler that runs the delayed removal of overlay views; nothing here clears it,
     * so every overlay's removal still fires.
     */
    @JvmField
    var hideHandler: Handler? = null
    /**
     * Context the shared Toast is built from; initToast reports false while it is null, so the
     * methods that check initToast show nothing.
     */
    @JvmField
    var appContext: Context? = null

    /**
     * Reads a declared field of the toast, then a Handler-typed field of that object, and replaces
     * that Handler with a SafeHandler wrapping it. Exceptions thrown while the toast's messages
     * are dispatched are then suppressed. Any reflection failure leaves the toast unchanged.
     */
    @JvmStatic
    @SuppressLint("SoonBlockedPrivateApi", "DiscouragedPrivateApi")
    fun hookToastHandler(toast: Toast) {
        // From Android O on, the method returns at once and the toast keeps its own handler.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return
        }
        try {
            // Both field names come from StringLookup; a name that is absent on the running
            // Android version throws NoSuchFieldException, which the catch below absorbs.
            val delegateField: Field = Toast::class.java.getDeclaredField(StringLookup.decodeFrom("", ""))
            delegateField.setAccessible(true)
            val delegateObject: Any? = delegateField.get(toast)
            if (delegateObject != null) {
                val handlerField: Field = delegateObject::class.java.getDeclaredField(StringLookup.decodeFrom("", ""))
                handlerField.setAccessible(true)
                // The safe cast leaves the field untouched when it holds null or something other
                // than a Handler.
                val original: Handler? = handlerField.get(delegateObject) as? Handler
                if (original != null) {
                    val safe: SafeHandler = SafeHandler(original)
                    handlerField.set(delegateObject, safe)
                }
            }
        } catch (_: Throwable) {
            // ignore reflection failures
        }
    }

    /**
     * Returns true once the shared toast exists. The first successful call builds the Toast from
     * appContext, hooks its handler and creates both main-looper handlers; a missing appContext or
     * any thrown error returns false.
     */
    @JvmStatic
    fun initToast(): Boolean {
        // Later calls do no work while toast is set.
        if (toast != null) return true
        val ctx: Context = appContext ?: return false
        return try {
            toast = Toast(ctx)
            toast?.let { hookToastHandler(it) }
            showHandler = Handler(Looper.getMainLooper())
            hideHandler = Handler(Looper.getMainLooper())

            true
        } catch (_: Throwable) {
            false
        }
    }

    /**
     * Adds a status view over the activity's content, with success or failure text and icon chosen
     * by flag, and schedules its removal after 2000 ms on hideHandler.
     */
    @JvmStatic
    fun showStatusToast(activity: Activity, flag: Boolean) {
        try {
            // A finishing or destroyed activity, or a failed initToast, shows nothing; here
            // initToast matters only for hideHandler, since the shared Toast itself is not used.
            if (activity.isDestroyed || activity.isFinishing || !initToast()) return

            val contentView: ViewGroup = activity.getWindow().getDecorView()
                .findViewById<ViewGroup>(android.R.id.content)

            // Inflating with the content view as parent but without attaching gives the view that
            // parent's layout params, which the margin cast below needs; addView attaches it
            // later.
            LayoutInflater.from(activity).inflate(R.layout.toast_status_message, contentView, false).let { toast ->
                val toastText: AppCompatTextView = toast.findViewById(R.id.tv_status)
                val toastIcon: AppCompatImageView = toast.findViewById(R.id.btn_status_icon)
                toastText.text = if (flag) activity.getString(R.string.link_turn_on_done) else activity.getString(R.string.link_turn_on_undone)
                toastIcon.setImageResource(if (flag) R.drawable.ic_toast_check else R.drawable.ic_toast_error)
                // Bottom margin is the tab bar height for MainActivity, otherwise the common
                // safe-area size, plus bottomInset() when the activity is a BottomOffsetHost
                // reporting more than 0. For example, a 150 px tab bar and an inset of 60 give
                // 210; an inset of 0 adds nothing.
                val bottomMargin: Int = if (activity is MainActivity) {
                    activity.resources.getDimensionPixelSize(R.dimen.main_tab_bar_height)
                } else {
                    activity.resources.getDimensionPixelSize(R.dimen.common_bottom_safe_area_size)
                } + if (activity is BottomOffsetHost && activity.bottomInset() > 0) {
                    activity.bottomInset()
                } else {
                    0
                }
                (toast.layoutParams as? ViewGroup.MarginLayoutParams)?.let {
                    it.bottomMargin = bottomMargin
                    toast.layoutParams = it
                }
                // Each call inflates and adds a new view on top of the content, so a second call
                // stacks a second view rather than replacing the first.
                contentView.addView(toast)
                // The removal task gets the activity and this view; nothing cancels it, so a later
                // overlay does not shorten this one's 2000 ms.
                hideHandler?.postDelayed(
                    ActivityViewRemover(0, activity, toast),
                    2000L
                )
            }
        } catch (e: Throwable) {
            Logger.logError(StringLookup.decodeFrom("", ""), e)
        }
    }

    /**
     * Same overlay flow as showStatusToast, with a fixed layout and no text or icon to set; its
     * removal task is built with 5 instead of 0.
     */
    @JvmStatic
    fun showMarginToast(activity: Activity) {
        try {
            if (activity.isDestroyed || activity.isFinishing || !initToast()) return

            val contentView: ViewGroup = activity.getWindow().getDecorView()
                .findViewById<ViewGroup>(android.R.id.content)

            LayoutInflater.from(activity).inflate(R.layout.toast_margin_message, contentView, false).let { toast ->
                val bottomMargin: Int = if (activity is MainActivity) {
                    activity.resources.getDimensionPixelSize(R.dimen.main_tab_bar_height)
                } else {
                    activity.resources.getDimensionPixelSize(R.dimen.common_bottom_safe_area_size)
                } + if (activity is BottomOffsetHost && activity.bottomInset() > 0) {
                    activity.bottomInset()
                } else {
                    0
                }
                (toast.layoutParams as? ViewGroup.MarginLayoutParams)?.let {
                    it.bottomMargin = bottomMargin
                    toast.layoutParams = it
                }
                contentView.addView(toast)
                hideHandler?.postDelayed(
                    ActivityViewRemover(5, activity, toast),
                    2000L
                )
            }
        } catch (e: Throwable) {
            Logger.logError(StringLookup.decodeFrom("", ""), e)
        }
    }

    /**
     * Same overlay flow as showStatusToast, with network on/off text chosen by flag and the check
     * or error icon.
     */
    @JvmStatic
    fun showNetworkToast(activity: Activity, flag: Boolean) {
        try {
            if (activity.isDestroyed || activity.isFinishing || !initToast()) return

            val contentView: ViewGroup = activity.getWindow().getDecorView()
                .findViewById<ViewGroup>(android.R.id.content)
            LayoutInflater.from(activity).inflate(R.layout.toast_network_message, contentView, false).let { toast ->
                val toastText: AppCompatTextView = toast.findViewById(R.id.tv_status)
                val toastIcon: AppCompatImageView = toast.findViewById(R.id.btn_status_icon)
                toastText.text = if (flag) activity.getString(R.string.network_turn_on_done) else activity.getString(R.string.network_turn_on_undone)
                toastIcon.setImageResource(if (flag) R.drawable.ic_toast_check else R.drawable.ic_toast_error)
                val bottomMargin: Int = if (activity is MainActivity) {
                    activity.resources.getDimensionPixelSize(R.dimen.main_tab_bar_height)
                } else {
                    activity.resources.getDimensionPixelSize(R.dimen.common_bottom_safe_area_size)
                } + if (activity is BottomOffsetHost && activity.bottomInset() > 0) {
                    activity.bottomInset()
                } else {
                    0
                }
                (toast.layoutParams as? ViewGroup.MarginLayoutParams)?.let {
                    it.bottomMargin = bottomMargin
                    toast.layoutParams = it
                }
                contentView.addView(toast)
                hideHandler?.postDelayed(
                    ActivityViewRemover(5, activity, toast),
                    2000L
                )
            }
        } catch (e: Throwable) {
            Logger.logError(StringLookup.decodeFrom("", ""), e)
        }
    }

    /**
     * Overlay with an action-view label whose clicks go to ActionClickListener, built with this
     * view and the callback; removal is scheduled after 2000 ms like the other overlays.
     */
    @JvmStatic
    fun showActionToast(activity: Activity, callback: () -> Unit) {
        try {
            if (activity.isDestroyed || activity.isFinishing || !initToast()) return

            val contentView: ViewGroup = activity.getWindow().getDecorView()
                .findViewById<ViewGroup>(android.R.id.content)

            LayoutInflater.from(activity).inflate(R.layout.toast_action_message, contentView, false).let { toast ->
                val toastText: AppCompatTextView? = toast.findViewById(R.id.tv_status)
                if (toastText != null) {
                    FileExtensions.applyText(toastText, activity.getString(R.string.action_view))
                }
                // toastText is nullable here, so a layout without tv_status gets neither a label
                // nor click handling.
                toastText?.setOnClickListener(ActionClickListener(2, toast, callback))
                // Same margin as the other overlays, computed in two branches: the inset is added
                // only when the activity is a BottomOffsetHost with a positive inset; otherwise
                // the base height is used alone.
                if (activity is BottomOffsetHost && activity.bottomInset() > 0) {
                    (toast.layoutParams as? ViewGroup.MarginLayoutParams)?.let {
                        it.bottomMargin = if (activity is MainActivity) {
                            activity.resources.getDimensionPixelSize(R.dimen.main_tab_bar_height)
                        } else {
                            activity.resources.getDimensionPixelSize(R.dimen.common_bottom_safe_area_size)
                        } + (activity as BottomOffsetHost).bottomInset()
                        toast.layoutParams = it
                    }
                } else {
                    (toast.layoutParams as? ViewGroup.MarginLayoutParams)?.let {
                        it.bottomMargin = if (activity is MainActivity) {
                            activity.resources.getDimensionPixelSize(R.dimen.main_tab_bar_height)
                        } else {
                            activity.resources.getDimensionPixelSize(R.dimen.common_bottom_safe_area_size)
                        }
                        toast.layoutParams = it
                    }
                }
                contentView.addView(toast)
                hideHandler?.postDelayed(
                    ActivityViewRemover(0, activity, toast),
                    2000L
                )
            }
        } catch (e: Throwable) {
            Logger.logError(StringLookup.decodeFrom("", ""), e)
        }
    }

    /**
     * Shows the shared toast at the top, offset by topOffset, with the view-mode icon and a notice
     * formatted with the desktop view-mode name.
     */
    @JvmStatic
    @SuppressLint("StringFormatInvalid")
    fun showTopToast(context: AppCompatActivity, topOffset: Int?) {
        try {
            if (!context.isDestroyed && !context.isFinishing && initToast()) {
                // Drops a show still waiting on showHandler and hides the visible toast, so
                // back-to-back calls never stack.
                showHandler?.removeCallbacksAndMessages(null)
                toast?.cancel()
                // Inflated without a parent because the view goes into the Toast's own window, not
                // the activity layout.
                val toastView: View = LayoutInflater.from(context).inflate(R.layout.toast_top_message, null)
                toastView
                    .findViewById<AppCompatImageView?>(R.id.btn_status_icon)
                    ?.setImageResource(R.drawable.ic_toast_view_mode)
                val toastText: AppCompatTextView? =
                    toastView.findViewById<AppCompatTextView?>(R.id.tv_status)
                toastText?.text = context.getString(R.string.top_view_mode_ready_notice, context.getString(R.string.view_mode_desktop))
                toast?.setView(toastView)
                // topOffset must not be null. A null throws here after the old toast was
                // cancelled, the outer catch logs it, and nothing shows.
                val offset: Int = topOffset!!
                toast?.setGravity(Gravity.TOP, 0, offset)
                toast?.setDuration(Toast.LENGTH_SHORT)
                showHandler?.postDelayed({ toast?.show() }, 100L)
            }
        } catch (e: Throwable) {
            Logger.logError(StringLookup.decodeFrom("", ""), e)
        }
    }

    /** The viewer's top toast, [top] below the screen's edge in full screen. */
    @JvmStatic
    fun applyFullScreenOffset(activity: AppCompatActivity, top: Int) = showTopToast(activity, top)

    /** The viewer's top toast below its toolbar, [top] from the screen's edge. */
    @JvmStatic
    fun applyNormalOffset(activity: AppCompatActivity, top: Int) = showTopToast(activity, top)

    /**
     * Delegates to helper.ResultHelper; the shared toast is not touched here.
     */
    @JvmStatic
    fun showRenameResult(success: Boolean, activity: Activity) = helper.ResultHelper.showRenameResult(success, activity)

    /** The recent tab's names: the files went to the recycle bin (the toast's action runs [onView]), or did not. */
    fun showRecycleSuccess(activity: Activity, onView: () -> Unit) = helper.ResultHelper.showRecycleResult(activity, onView)
    fun showFailed(activity: Activity) = helper.ResultHelper.showRecycleFailedResult(activity)

    /**
     * Uses a fresh Toast.makeText instead of the shared toast, so it neither cancels nor is
     * cancelled by the other show methods.
     */
    @JvmStatic
    fun showOperationFailed(context: Context) =
        Toast.makeText(context, R.string.pdf_file_failed, Toast.LENGTH_SHORT).show()

    /**
     * Same flow as showTopToast, with the warning icon and the web-mode notice; topOffset must
     * likewise be non-null.
     */
    @JvmStatic
    fun showWarningToast(context: AppCompatActivity, topOffset: Int?) {
        try {
            if (!context.isDestroyed && !context.isFinishing && initToast()) {
                showHandler?.removeCallbacksAndMessages(null)
                toast?.cancel()
                val toastView: View = LayoutInflater.from(context).inflate(R.layout.toast_top_message, null)
                toastView
                    .findViewById<AppCompatImageView?>(R.id.btn_status_icon)
                    ?.setImageResource(R.drawable.ic_toast_warning)
                val toastText: AppCompatTextView? =
                    toastView.findViewById<AppCompatTextView?>(R.id.tv_status)
                // getText keeps any styling in the string resource, which getString would drop.
                toastText?.text = context.getText(R.string.top_web_mode_ready_notice)
                toast?.setView(toastView)
                val offset: Int = topOffset!!
                toast?.setGravity(Gravity.TOP, 0, offset)
                toast?.setDuration(Toast.LENGTH_SHORT)
                showHandler?.postDelayed({ toast?.show() }, 100L)
            }
        } catch (e: Throwable) {
            Logger.logError(StringLookup.decodeFrom("", ""), e)
        }
    }

    /**
     * Older icon-toast path: rejects null or empty messages and finishing activities, then shows
     * the shared toast at the toast_icon_message_top_margin offset. Unlike showIconToastSafe, it
     * needs a non-null icon, and on wide screens a tv_status view.
     */
    @JvmStatic
    fun showIconToast(context: Context, message: String?, icon: Int?) {
        try {
            if (message == null || message.isEmpty()) return
            // Only Activity contexts are checked for finishing; an application context passes.
            if (context is Activity && (context.isDestroyed || context.isFinishing)) return
            if (!initToast()) return

            // cancel any pending show and the current toast
            showHandler?.removeCallbacksAndMessages(null)
            toast?.cancel()

            val layout: View = LayoutInflater.from(context).inflate(R.layout.toast_icon_message, null)
            val image: AppCompatImageView? = layout.findViewById<AppCompatImageView?>(R.id.btn_status_icon)
            val text: AppCompatTextView? = layout.findViewById<AppCompatTextView?>(R.id.tv_status)
            // The wide check is width × 1.3 > height. A 1080×1920 portrait screen gives 1404, not
            // above 1920, so there is no cap; the same screen in landscape gives 2496 > 1080, so
            // the text width is capped.
            if (DisplayUtils.isLargeScreen(context) || context.getResources().getDisplayMetrics().widthPixels * 1.3f > context.getResources().getDisplayMetrics().heightPixels) {
                text!!.maxWidth = context.getResources().getDimensionPixelSize(R.dimen.toast_icon_message_max_width)
            }

            // A null icon throws here and the catch logs it; 0 selects the check icon, 1 the error
            // icon, and any other value hides the image.
            val finalIcon = icon!!
            if (finalIcon == 0) {
                if (image != null) {
                    image.setVisibility(View.VISIBLE)
                    image.setImageResource(R.drawable.ic_toast_check)
                    // The end margin separates the icon from the text; the cast assumes the icon's
                    // params are MarginLayoutParams.
                    val params = image.layoutParams as ViewGroup.MarginLayoutParams
                    params.marginEnd = context.getResources().getDimensionPixelSize(R.dimen.spacing_90)
                    image.layoutParams = params
                }
            } else if (finalIcon == 1) {
                if (image != null) {
                    image.setVisibility(View.VISIBLE)
                    image.setImageResource(R.drawable.ic_toast_error)
                    val params = image.layoutParams as ViewGroup.MarginLayoutParams
                    params.marginEnd = context.getResources().getDimensionPixelSize(R.dimen.spacing_90)
                    image.layoutParams = params
                }
            } else {
                image?.setVisibility(View.GONE)
            }

            text?.text = message
            toast?.setView(layout)
            val topOffset = context.getResources().getDimensionPixelSize(R.dimen.toast_icon_message_top_margin)
            toast?.setGravity(Gravity.TOP, 0, topOffset)
            toast?.setDuration(Toast.LENGTH_SHORT)

            showHandler?.postDelayed({ toast?.show() }, 100L)

        } catch (e: Throwable) {
            Logger.logError(StringLookup.decodeFrom("", ""), e)
        }
    }

    /**
     * This flags overload goes through showIconToastDefault to showIconToastSafe, not to the older
     * path above.
     */
    @JvmStatic
    fun showIconToast(context: Context, message: String?, icon: Int?, flags: Int) = showIconToastDefault(context, message, icon, flags)

    @JvmStatic
    fun showIconToastDefault(context: Context, message: String?, icon: Int?, flags: Int = 0) {
        // Bit 4 of flags clears the icon. Flags of 4 or 12 pass null, which showIconToastSafe
        // shows with the image hidden; flags of 0 or 8 keep the icon.
        showIconToastSafe(context, message, if ((flags and 4) != 0) null else icon)
    }

    /**
     * Builds the shared toast if needed and reports whether it exists, with the same side effects
     * as initToast.
     */
    @JvmStatic
    fun isReady(): Boolean = initToast()

    /**
     * Exposes showHandler; anything posted on it is dropped when the next shared toast clears the
     * queue.
     */
    @JvmStatic
    val handler: Handler?
        get() = showHandler

    @JvmStatic
    fun show(context: Context, message: String?, icon: Int?) = showIconToastSafe(context, message, icon)

    @JvmStatic
    fun show(context: Context, message: String?, icon: Int?, flags: Int) = showIconToastDefault(context, message, icon, flags)

    /** [flags] marks the arguments left at their defaults: 4 the icon, 8 the top offset. */
    @JvmStatic
    fun show(context: Context, message: String?, icon: Int?, topOffset: Int?, flags: Int) =
        showIconToastSafe(context, message, if ((flags and 4) != 0) null else icon, if ((flags and 8) != 0) null else topOffset)

    /**
     * topOffset is passed as is and never replaced by the default dimension.
     */
    @JvmStatic
    fun showWithOffset(context: Context, message: String?, icon: Int?, topOffset: Int) =
        showIconToastSafe(context, message, icon, topOffset)

    @JvmStatic
    @JvmOverloads
    @Suppress("DEPRECATION")
    fun showIconToastSafe(context: Context, message: String?, icon: Int?, topOffset: Int? = null) {
        try {
            if (message == null || message.isEmpty()) return
            if (context is Activity && (context.isDestroyed || context.isFinishing)) return
            if (!initToast()) return
            showHandler?.removeCallbacksAndMessages(null)
            toast?.cancel()
            val v: View = LayoutInflater.from(context).inflate(R.layout.toast_icon_message, null)
            val img = v.findViewById<AppCompatImageView?>(R.id.btn_status_icon)
            val tv = v.findViewById<AppCompatTextView?>(R.id.tv_status)
            if (DisplayUtils.isLargeScreen(context) || context.getResources().getDisplayMetrics().widthPixels * 1.3f > context.getResources().getDisplayMetrics().heightPixels) {
                tv!!.setMaxWidth(context.getResources().getDimensionPixelSize(R.dimen.toast_icon_message_max_width_except_handset))
            }
            // The nested checks give the check icon for 0 and the error icon for 1; null or any
            // other value hides the image. Icon 1 with no image view does nothing.
            if (icon == null || icon != 0) {
                if (icon == null || icon != 1) {
                    img?.setVisibility(View.GONE)
                } else if (img != null) {
                    img.setVisibility(View.VISIBLE)
                    img.setImageResource(R.drawable.ic_toast_error)
                    val lp = img.layoutParams as ViewGroup.MarginLayoutParams
                    lp.marginEnd = context.getResources().getDimensionPixelSize(R.dimen.spacing_90)
                    img.layoutParams = lp
                }
            } else if (img != null) {
                img.setVisibility(View.VISIBLE)
                img.setImageResource(R.drawable.ic_toast_check)
                val lp = img.layoutParams as ViewGroup.MarginLayoutParams
                lp.marginEnd = context.getResources().getDimensionPixelSize(R.dimen.spacing_90)
                img.layoutParams = lp
            }
            tv?.setText(message)
            toast?.setView(v)
            // For example, show(ctx, msg, 0, 40, 8) drops the 40 through flag 8, so the offset
            // falls back to the edge-to-edge top margin.
            val offset = topOffset ?: context.getResources().getDimensionPixelSize(R.dimen.toast_icon_message_top_margin_edge_to_edge)
            toast?.setGravity(Gravity.TOP, 0, offset)
            toast?.setDuration(Toast.LENGTH_SHORT)
            // The show runs 100 ms later, outside the outer try, so it has its own catch; failures
            // there are dropped without logging.
            showHandler?.postDelayed({
                try { toast?.show() } catch (t: Throwable) { }
            }, 100L)
        } catch (t: Throwable) {
            Logger.logError(StringLookup.decodeFrom("", ""), t)
        }
    }

    /**
     * Handler on the main looper that forwards messages to the wrapped handler's handleMessage; it
     * uses the main looper, not the delegate's.
     */
    class SafeHandler(@JvmField val delegate: Handler) : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            delegate.handleMessage(msg)
        }

        /**
         * Any Throwable from dispatching, whether from a posted callback or the delegate's
         * handleMessage, is caught here and never reaches the looper.
         */
        override fun dispatchMessage(msg: Message) {
            try {
                super.dispatchMessage(msg)
            } catch (_: Throwable) {
                // errors thrown while dispatching are suppressed
            }
        }
    }
}
