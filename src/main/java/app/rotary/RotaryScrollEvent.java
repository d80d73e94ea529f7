/*
 * Value object for one rotary input scroll. It records the vertical and horizontal scroll
 * distances in pixels and the uptime at which the scroll happened. It provides field-by-field
 * equality, a combined hash and a readable string form.
 */
package app.rotary;

import app.ads.ActionDispatcher;

import animation.ViewUtils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import scope.chain.a_2;

public final class RotaryScrollEvent implements a_2 {
    public final float verticalScrollPixels;

    public final float horizontalScrollPixels;

    public final long uptimeMillis;

    public RotaryScrollEvent(float verticalScrollPixels, float horizontalScrollPixels, long uptimeMillis) {
        this.verticalScrollPixels = verticalScrollPixels;
        this.horizontalScrollPixels = horizontalScrollPixels;
        this.uptimeMillis = uptimeMillis;
    }

    public final boolean equals(@Nullable Object obj) {
        if (!(obj instanceof RotaryScrollEvent)) {
            return false;
        }
        RotaryScrollEvent rotaryScrollEvent = (RotaryScrollEvent) obj;
        // All three fields must match. The floats are compared with ==, so 0.0 and -0.0 count as
        // equal here.
        return rotaryScrollEvent.verticalScrollPixels == this.verticalScrollPixels && rotaryScrollEvent.horizontalScrollPixels == this.horizontalScrollPixels && rotaryScrollEvent.uptimeMillis == this.uptimeMillis;
    }

    public final int hashCode() {
        // The vertical hash is multiplied by 31 and combined with the horizontal value through
        // ViewUtils.hashCombine with factor 31. The uptime hash is then added.
        return Long.hashCode(this.uptimeMillis) + ViewUtils.hashCombine(this.horizontalScrollPixels, Float.hashCode(this.verticalScrollPixels) * 31, 31);
    }

    @NotNull
    public final String toString() {
        StringBuilder builder = new StringBuilder("RotaryScrollEvent(verticalScrollPixels=");
        builder.append(this.verticalScrollPixels);
        builder.append(",horizontalScrollPixels=");
        builder.append(this.horizontalScrollPixels);
        builder.append(",uptimeMillis=");
        // The helper appends the uptime followed by ')' and returns the finished string.
        return ActionDispatcher.appendLongAndChar(builder, this.uptimeMillis, ')');
    }
}
