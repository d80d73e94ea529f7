package app.sheet;

import app.editlog.Analytics;
import strings.StringLookup;

import di.C_2;

public final class SizeChangeCallback implements si.p {
    @Override
    public final Object invoke(Object previous, Object value) {
        int oldSize = (Integer) previous;
        int newSize = (Integer) value;
        int defaultIndex = OptionsFragment.DEFAULT_INDEX;
        if (oldSize != newSize) {
            Analytics.logEvent(Analytics.INSTANCE, StringLookup.resolve("", ""), StringLookup.resolve("", ""));
        }
        return C_2.a;
    }
}
