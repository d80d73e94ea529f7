/*
 * A pre-draw listener that shrinks text once it overflows. The first time textView's layout has
 * more lines than maxLinesView allows, textView switches to uniform autosizing and the listener
 * removes itself. Until that happens, the check runs again on every pre-draw. Drawing always
 * proceeds, because true is returned.
 */
package app.ui.compat;

import elvibex.office.viewer.filereader.R;

import android.content.res.Resources;
import android.text.Layout;
import android.view.ViewTreeObserver;

import androidx.appcompat.widget.AppCompatTextView;

import androidx.core.widget.TextViewCompat;

public final class EllipsizeOnPreDraw implements ViewTreeObserver.OnPreDrawListener {
    public final AppCompatTextView maxLinesView;
    public final AppCompatTextView textView;

    public EllipsizeOnPreDraw(AppCompatTextView textView, AppCompatTextView maxLinesView) {
        this.textView = textView;
        this.maxLinesView = maxLinesView;
    }

    @Override
    public final boolean onPreDraw() {

        Layout layout = textView.getLayout();

        // The layout is null before the first layout pass. In that case nothing happens and the
        // check waits for a later frame.
        if (layout != null) {

            if (layout.getLineCount() > maxLinesView.getMaxLines()) {

                Resources resources = textView.getResources();

                int increment = resources.getDimensionPixelSize(R.dimen.label_compat_newline);
                int spacing = resources.getDimensionPixelSize(R.dimen.label_compat_margin);

                try {
                    // Uniform autosizing from label_compat_margin up to label_compat_newline, with
                    // a step of 1 in unit 0 (pixels).
                    TextViewCompat.setAutoSizeTextTypeWithDefaults(textView, 1);
                    TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(textView, spacing, increment, 1, 0);
                    textView.postInvalidate();
                    ViewTreeObserver observer = textView.getViewTreeObserver();
                    if (observer.isAlive()) {
                        observer.removeOnPreDrawListener(this);
                    }
                } catch (Throwable ignored) {

                }

            }

        }

        return true;
    }
}
