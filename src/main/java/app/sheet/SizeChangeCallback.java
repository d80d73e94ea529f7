/*
 * Callback given old and new integer values that logs one analytics event only when they differ,
 * then returns Unit. Reporting the same value twice logs nothing, and a null argument fails when
 * it is unboxed.
 */
package app.sheet;

import kotlin.jvm.functions.Function2;

import app.editlog.Analytics;
import strings.StringLookup;

import kotlin.Unit;

public final class SizeChangeCallback implements Function2 {
    @Override
    public final Object invoke(Object previous, Object value) {
        int oldSize = (Integer) previous;
        int newSize = (Integer) value;
        int defaultIndex = OptionsFragment.DEFAULT_INDEX;
        if (oldSize != newSize) {
            Analytics.logEvent(Analytics.INSTANCE, StringLookup.resolve("", ""), StringLookup.resolve("", ""));
        }
        return Unit.INSTANCE;
    }
}
