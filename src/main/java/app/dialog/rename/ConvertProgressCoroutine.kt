/*
 * Runs as a suspending sequence, so it must be called from a coroutine. Each Ref holder is read
 * again after every delay, so a view cleared in the meantime is simply skipped by the null checks.
 * The timeline totals 10 seconds: 1000 ms before 20, then 2000 ms each before 50, before 80 and
 * before the result state, and 3000 ms before the final hide.
 */
package app.dialog.rename

import elvibex.office.viewer.filereader.utils.debug.TestDialogActivity
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.airbnb.lottie.LottieAnimationView
import strings.StringLookup
import app.ui.actions.ProgressViewCallback
import app.ui.handlers.ProgressViewAction
import click.ClickUtils as ViewClickBinder
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.delay
import app.view.ViewHelper

/**
 * Drives the "convert" progress demo: shows the progress views and plays the Lottie animation,
 * steps the progress text through 20/50/80 on a timer, then shows the result state with its two
 * click handlers, and finally hides everything again.
 */
suspend fun convertProgress(
    progressView: Ref.ObjectRef<View?>,
    animView: Ref.ObjectRef<LottieAnimationView?>,
    successIcon: Ref.ObjectRef<AppCompatImageView?>,
    resultText: Ref.ObjectRef<AppCompatTextView?>,
    activity: TestDialogActivity,
    hintText: Ref.ObjectRef<AppCompatTextView?>,
    extraIcon: Ref.ObjectRef<AppCompatImageView?>,
) {
    progressView.element?.setVisibility(View.VISIBLE)
    animView.element?.setVisibility(View.VISIBLE)
    successIcon.element?.setVisibility(View.GONE)
    resultText.element?.setText(activity.getString(2131951924, StringLookup.lookup("", "")))
    hintText.element?.setVisibility(View.GONE)
    extraIcon.element?.setVisibility(View.GONE)
    // Any throwable from the animation call is only printed, so the timed steps still run.
    try {
        val lottieHandle = animView.element
        if (lottieHandle != null) lottieHandle.h()
    } catch (ex: Throwable) {
        ex.printStackTrace()
    }
    delay(1000L)
    TestDialogActivity.showConvertProgress(resultText, activity, 20)
    delay(2000L)
    TestDialogActivity.showConvertProgress(resultText, activity, 50)
    delay(2000L)
    TestDialogActivity.showConvertProgress(resultText, activity, 80)
    delay(2000L)

    // Called before the result layout is set up, so the visibility lines below decide the final
    // state of every view.
    TestDialogActivity.hideConvertViews(progressView, animView)
    resultText.element?.let {
        ViewHelper.setOffsets(
            it,
            activity.resources.getDimensionPixelOffset(2131165541),
            activity.resources.getDimensionPixelOffset(2131165544),
        )
    }
    progressView.element?.setVisibility(View.VISIBLE)
    animView.element?.setVisibility(View.GONE)
    successIcon.element?.setVisibility(View.VISIBLE)
    resultText.element?.setText(activity.getString(2131951921))
    hintText.element?.setVisibility(View.VISIBLE)
    extraIcon.element?.setVisibility(View.VISIBLE)

    // The click handlers are bound only here, after the progress steps, so the hint and extra icon
    // act only in the result state; 3000 ms later the views are hidden again.
    hintText.element?.let { ViewClickBinder.bind(it, 600L, ProgressViewAction(3, progressView)) }
    extraIcon.element?.let { ViewClickBinder.bind(it, 600L, ProgressViewCallback(progressView, 1)) }
    delay(3000L)
    TestDialogActivity.hideConvertViews(progressView, animView)
}
