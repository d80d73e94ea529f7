/*
 * Compares two objects by one field, chosen by the kind fixed at construction.
 */
package app.fonts;

import kotlin.Pair;

import app.entry.Entry;
import app.reason.Reason;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

public final class FieldComparator implements Comparator {
    public final int kind;

    public FieldComparator(int kind) {
        this.kind = kind;
    }

    @Override // java.util.Comparator
    public final int compare(Object first, Object second) {
        // Kind 0 compares RowWrapper.order, 1 the Integer first element of a Pair, 2 Reason.value,
        // and any other value Entry.value. compareValues puts nulls first, and a mismatched object
        // type throws ClassCastException.
        switch (this.kind) {
            case 0:
                return ComparisonsKt.compareValues(((RowWrapper) first).order, ((RowWrapper) second).order);
            case 1:
                return ComparisonsKt.compareValues((Integer) ((Pair) first).getFirst(), (Integer) ((Pair) second).getFirst());
            case 2:
                return ComparisonsKt.compareValues(((Reason) first).value, ((Reason) second).value);
            default:
                return ComparisonsKt.compareValues(((Entry) first).value, ((Entry) second).value);
        }
    }
}
