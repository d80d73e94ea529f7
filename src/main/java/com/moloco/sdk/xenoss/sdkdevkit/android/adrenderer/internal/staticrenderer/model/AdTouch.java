/*
 * Immutable record of an ad view's position and size plus the touch coordinates, all as plain
 * ints. It has value equality over all six fields, a matching hash, and a toString listing each
 * field by name in declaration order.
 */
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.staticrenderer.model;

import app.hash.HashHelper;

import app.text.StringUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Represents touch info for an ad.
 */
public final class AdTouch {

    public final int viewPositionX;
    public final int viewPositionY;
    public final int viewSizeHeight;
    public final int viewSizeWidth;
    public final int touchX;
    public final int touchY;

    /**
     * Height comes before width here. Swapping them at a call site still compiles but silently
     * mixes up the size.
     */
    public AdTouch(int viewPositionX, int viewPositionY, int viewSizeHeight, int viewSizeWidth, int touchX, int touchY) {
        this.viewPositionX = viewPositionX;
        this.viewPositionY = viewPositionY;
        this.viewSizeHeight = viewSizeHeight;
        this.viewSizeWidth = viewSizeWidth;
        this.touchX = touchX;
        this.touchY = touchY;
    }

    @Override
    public final boolean equals(@Nullable Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof AdTouch)) {
            return false;
        }
        AdTouch adTouch = (AdTouch) obj;
        // Every one of the six ints must match, so two touches at the same point on differently
        // sized views are not equal.
        return this.viewPositionX == adTouch.viewPositionX && this.viewPositionY == adTouch.viewPositionY && this.viewSizeHeight == adTouch.viewSizeHeight && this.viewSizeWidth == adTouch.viewSizeWidth && this.touchX == adTouch.touchX && this.touchY == adTouch.touchY;
    }

    @Override
    public final int hashCode() {
        // Starts from viewPositionX times 31 and folds in each later field through
        // HashHelper.addInt with factor 31, ending by adding touchY's hash. It uses the same six
        // fields as equals, so equal touches always hash alike.
        return Integer.hashCode(this.touchY) + HashHelper.addInt(this.touchX, HashHelper.addInt(this.viewSizeWidth, HashHelper.addInt(this.viewSizeHeight, HashHelper.addInt(this.viewPositionY, Integer.hashCode(this.viewPositionX) * 31, 31), 31), 31), 31);
    }

    @Override
    @NotNull
    public final String toString() {
        StringBuilder sb = new StringBuilder("AdTouch(viewPositionX=");
        sb.append(this.viewPositionX);
        sb.append(", viewPositionY=");
        sb.append(this.viewPositionY);
        sb.append(", viewSizeHeight=");
        sb.append(this.viewSizeHeight);
        sb.append(", viewSizeWidth=");
        sb.append(this.viewSizeWidth);
        sb.append(", touchX=");
        sb.append(this.touchX);
        sb.append(", touchY=");
        // touchY and the closing parenthesis are appended last through
        // StringUtil.appendIntAndChar, which also returns the finished string.
        return StringUtil.appendIntAndChar(sb, this.touchY, ')');
    }
}
