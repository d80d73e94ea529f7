/*
 * Adjusts text-view sizing and handles click debouncing. fitTextSize measures text against the
 * view's inner width. The language fixes turn auto-size off for Chinese, Japanese and Thai, using
 * obtainLanguage, which caches a language read from preferences in LanguageSettings.cachedLanCode.
 * shrinkToMaxLines waits for a pre-draw pass to see whether the laid-out text overflows.
 * debounceClick keeps the last accepted click time in the view's own tag.
 */
package app.editlog

import elvibex.office.viewer.filereader.pages.IapTsActivity
import android.os.SystemClock
import android.text.TextPaint
import android.util.TypedValue
import android.view.View
import android.view.ViewTreeObserver
import androidx.appcompat.widget.AppCompatTextView
import app.locale.AppLanguage
import app.locale.currentLanguage
import app.locale.languageOf
import logging.Logger
import core.lib.app.common.utils.LanguageState as LanguageSettings
import app.ui.compat.EllipsizeOnPreDraw as AutoSizePreDrawListener
import prefs.PreferenceStore
import androidx.core.widget.TextViewCompat
import java.util.Locale
import elvibex.office.viewer.filereader.R

object TextViewHelper {

    /**
     * Steps the size down 1 px at a time until the text fits or minSizePx is reached. It returns
     * minSizePx even if the text still overflows. A start at or below the minimum is returned
     * without measuring.
     */
    fun fitTextSize(textView: AppCompatTextView, startSizePx: Int, minSizePx: Int): Int {
        val text = textView.text?.toString() ?: ""
        val availableWidth = textView.width - textView.paddingLeft - textView.paddingRight
        // Empty text, or a view not yet laid out, returns the start size unchanged.
        if (text.isEmpty() || availableWidth <= 0) return startSizePx

        val tp = TextPaint(textView.paint)
        var size = startSizePx
        while (size > minSizePx) {
            tp.textSize = size.toFloat()
            if (tp.measureText(text) <= availableWidth) break
            size--
        }
        return size
    }

    fun applyLanguageFix(textView: AppCompatTextView, activity: IapTsActivity) {
        val lang = obtainLanguage(activity)
        if (lang == AppLanguage.ZH_CN ||
            lang == AppLanguage.ZH_TW ||
            lang == AppLanguage.JA ||
            lang == AppLanguage.TH) {
            TextViewCompat.setAutoSizeTextTypeWithDefaults(textView, 0)
        }
    }

    // Resolves the app language; a language stored in preferences is cached
    private fun obtainLanguage(activity: IapTsActivity): AppLanguage {
        // With no stored code, the default locale is used on every call and never cached. If that
        // lookup throws, the error is logged and currentLanguage is used instead.
        if (LanguageSettings.cachedLanCode == null) {
            val code = PreferenceStore.getInstance(activity).getString("ps_lc_code")
            if (code.isEmpty()) {
                return try {
                    languageOf(Locale.getDefault())
                } catch (t: Throwable) {
                    Logger.logError("lugclc", t)
                    currentLanguage(activity)
                }
            }
            // valueOf throws IllegalArgumentException for a stored code that names no AppLanguage
            // constant.
            LanguageSettings.cachedLanCode = AppLanguage.valueOf(code)
        }
        return LanguageSettings.cachedLanCode!!
    }

    /**
     * For Chinese, Japanese and Thai, turns auto-size off and registers a pre-draw listener
     * on the text view.
     */
    fun AppCompatTextView.applyLanguageFixWithListener(activity: IapTsActivity) {
        val lang = obtainLanguage(activity)
        if (lang == AppLanguage.ZH_CN || lang == AppLanguage.ZH_TW ||
            lang == AppLanguage.JA || lang == AppLanguage.TH) {
            TextViewCompat.setAutoSizeTextTypeWithDefaults(this, 0)
            // Adding a listener to an observer that is no longer alive would throw. In that case
            // auto-size stays off and no listener is registered.
            if (viewTreeObserver.isAlive) {
                viewTreeObserver.addOnPreDrawListener(
                    AutoSizePreDrawListener(this, this)
                )
            }
        }
    }

    /**
     * Turns auto-size off; once the laid-out text has more lines than [AppCompatTextView.getMaxLines],
     * turns it on again between the sizes of [minSizeRes] and [maxSizeRes] (dimension resources).
     */
    fun AppCompatTextView.shrinkToMaxLines(
        maxSizeRes: Int,
        minSizeRes: Int,
    ) {
        TextViewCompat.setAutoSizeTextTypeWithDefaults(this, 0)
        if (viewTreeObserver.isAlive) {
            // The listener stays registered until the text first overflows. If the text never
            // overflows, it runs on every pre-draw.
            viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
                override fun onPreDraw(): Boolean {
                    val layout = this@shrinkToMaxLines.layout
                    // For example, with maxLines 2, a three-line layout switches to uniform
                    // auto-size between the two sizes with a 1 px step.
                    if (layout != null && layout.lineCount > this@shrinkToMaxLines.maxLines) {
                        val maxPx = resources.getDimensionPixelSize(maxSizeRes)
                        val minPx = resources.getDimensionPixelSize(minSizeRes)
                        try {
                            TextViewCompat.setAutoSizeTextTypeWithDefaults(this@shrinkToMaxLines, 1)
                            TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(this@shrinkToMaxLines, minPx, maxPx, 1, TypedValue.COMPLEX_UNIT_PX)
                            this@shrinkToMaxLines.postInvalidate()
                            if (viewTreeObserver.isAlive) {
                                // If the calls above throw, removal is skipped and the check is
                                // retried on the next frame.
                                viewTreeObserver.removeOnPreDrawListener(this)
                            }
                        } catch (ignored: Throwable) { }
                    }
                    // Returning true lets the frame draw.
                    return true
                }
            })
        }
    }

    fun debounceClick(view: View?, minInterval: Long): Boolean {
        val now = SystemClock.elapsedRealtime()
        // A null view throws here. A view with no stored time counts as last clicked at 0.
        val last = (view!!.getTag(R.id.tag_last_click_time) as? Long) ?: 0L
        // For example, with minInterval 500, a last click at 1000 and now at 1300, the call
        // returns false and keeps the old time.
        return if (now - last < minInterval) false else {
            view.setTag(R.id.tag_last_click_time, now)
            true
        }
    }
}
