package types;

/** Two numbers, boxed, as the editor passes a width and a height. */
public final class Float2 {
    public final Object first;
    public final Object second;

    public Float2(float first, float second) {
        this.first = first;
        this.second = second;
    }
}
