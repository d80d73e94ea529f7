package animation;

import strings.StringLookup;

/** Small numeric and text steps shared by views (the organize preview's patch offsets, generated toString()s). */
public final class ViewUtils {
    private ViewUtils() {
    }

    /** For example, value 5, origin 1, scale 2 and offset 3 give (5 - 1) * 2 + 3 = 11. */
    public static float scaleOffset(float value, float origin, float scale, float offset) {
        return (value - origin) * scale + offset;
    }

    public static void appendParts(int value, String text, String key, StringBuilder builder) {
        builder.append(value);
        builder.append(StringLookup.INSTANCE.decode(text, key));
    }
}
