package geometry.range;

public final class LongPair {
    public final long start;
    public final long end;

    // The third argument is not used.
    public LongPair(long start, long end, int mask) {
        this.start = start;
        this.end = end;
    }
}
