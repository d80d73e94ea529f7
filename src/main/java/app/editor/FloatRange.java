/*
 * Closed float interval whose ends both start at -1, so a fresh range contains only -1.
 */
package app.editor;

public final class FloatRange {
    public static float DEFAULT_SCALE = 1.50f;
    public float min = -1f;
    public float max = -1f;

    public boolean contains(float value) {
        return value >= min && value <= max;
    }

}
