/*
 * Orders ImageOverlay objects by their key field using compareValues, which sorts null keys first.
 */
package geometry.range;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

public final class KeyComparator<T> implements Comparator {
    @Override // java.util.Comparator
    public final int compare(Object first, Object second) {
        return ComparisonsKt.compareValues(((ImageOverlay) first).key, ((ImageOverlay) second).key);
    }
}
