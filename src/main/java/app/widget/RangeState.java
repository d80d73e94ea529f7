/*
 * Stores the latest raw pair and maps it onto offsetX and offsetY, crossing the two over when
 * isReversed is set; update never changes touchX or touchY.
 */
package app.widget;

/** Holds a raw pair of values resolved into two offsets, swapped when reversed. */
public final class RangeState {
    public int offsetX;
    public int offsetY;
    public int rawX;
    public int rawY;
    public int touchX;
    public int touchY;
    public boolean isReversed;
    public boolean hasValue;

    public final void update(int newX, int newY) {
        this.rawX = newX;
        this.rawY = newY;
        this.hasValue = true;
        if (this.isReversed) {
            // Integer.MIN_VALUE means leave that offset unchanged; when reversed, update(3,
            // MIN_VALUE) sets offsetY to 3 and keeps offsetX, while rawY still records MIN_VALUE.
            if (newY != Integer.MIN_VALUE) {
                this.offsetX = newY;
            }
            if (newX != Integer.MIN_VALUE) {
                this.offsetY = newX;
            }
            return;
        }
        if (newX != Integer.MIN_VALUE) {
            this.offsetX = newX;
        }
        if (newY != Integer.MIN_VALUE) {
            this.offsetY = newY;
        }
    }
}
