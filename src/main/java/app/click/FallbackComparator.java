/*
 * Orders PdfPagePreviewAdapter items by first asking an ItemComparator and, only on a tie,
 * comparing a long value for each item. Stored items read that value through
 * DefaultAppHelper.getStoredValue, and other items look it up by id in
 * PdfPagePreviewAdapter.defaultValues.
 */
package app.click;

import android.content.Context;

import kotlin.comparisons.ComparisonsKt;
import kotlin.collections.MapsKt;

import java.util.Comparator;

public final class FallbackComparator<T> implements Comparator {
    public final ItemComparator baseComparator;
    public final  Context context;

    public FallbackComparator(ItemComparator baseComparator, Context context) {
        this.baseComparator = baseComparator;
        this.context = context;
    }

    @Override
    public int compare(Object p1, Object p2) {
        int result = baseComparator.compare(p1,p2);

        // Any nonzero result from the base comparator wins, so the per-item values only break
        // ties.
        if (result != 0) {
            return result;
        }

        // fallback if base comparator returns 0
        PdfPagePreviewAdapter.Item a=(PdfPagePreviewAdapter.Item)p1;
        // With ItemComparator as the base, reaching here means both items share the same stored
        // flag, so both values come from the same source.
        Long valA;
        if (a.stored) {
            Context context = this.context;
            int i = a.id;
            valA = Long.valueOf(DefaultAppHelper.getStoredValue(context, i));
        } else {
            // MapsKt.getValue throws NoSuchElementException when the id has no entry, so every
            // unstored item's id must be present in defaultValues.
            valA = Long.valueOf(((Number) MapsKt.getValue(PdfPagePreviewAdapter.defaultValues, a.id)).intValue());
        }
         PdfPagePreviewAdapter.Item b=(PdfPagePreviewAdapter.Item)p2;
        Long valB;
        if (b.stored) {
            Context context = this.context;
            int i = b.id;
            valB = Long.valueOf(DefaultAppHelper.getStoredValue(context, i));
        } else {
            valB = Long.valueOf(((Number) MapsKt.getValue(PdfPagePreviewAdapter.defaultValues, b.id)).intValue());
        }
         // Example: values 3 and 7 give a negative result, so the first item sorts first.
         return ComparisonsKt.compareValues(valA, Long.valueOf(valB));
    }
}
