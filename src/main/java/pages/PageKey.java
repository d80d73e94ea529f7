package pages;

/** A page the reader holds a view for: its index, and whether it is on the screen. */
public final class PageKey {
    public final int index;
    public final boolean visible;

    public PageKey(int index, boolean visible) {
        this.index = index;
        this.visible = visible;
    }
}
