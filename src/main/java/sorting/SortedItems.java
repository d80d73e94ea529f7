/*
 * Entries tagged with a position, plus a static comparison that orders them by ascending position.
 */
package sorting;

/** Items kept in order by their position. */
public final class SortedItems {
    private SortedItems() {
    }

    public static final class Entry {
        public final int position;

        public Entry(int position) {
            this.position = position;
        }

        /**
         * Integer.compare cannot overflow the way subtracting positions could.
         */
        public static int compare(Entry a, Entry b) {
            return Integer.compare(a.position, b.position);
        }
    }
}
