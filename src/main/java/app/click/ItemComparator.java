/*
 * Orders PdfPagePreviewAdapter items by their stored flag alone.
 */
package app.click;

import kotlin.comparisons.ComparisonsKt;

import java.util.Comparator;

 public final class ItemComparator<T> implements Comparator{
    @Override
    public final int compare(Object offset1,Object offset2){
         PdfPagePreviewAdapter.Item a=(PdfPagePreviewAdapter.Item)offset1;
         PdfPagePreviewAdapter.Item b=(PdfPagePreviewAdapter.Item)offset2;
         // Booleans compare with false before true, so items with the same flag compare equal.
         return ComparisonsKt.compareValues(a.stored, b.stored);
    }

}
