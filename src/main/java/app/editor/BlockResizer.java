/*
 * Works out the rectangle a block should take while it is moved or resized by touch, writing the
 * result into dragRect and only reading the rectangle passed in. The drag and anchor flags choose
 * the gesture: they are tested in a fixed order, so the first one set decides the shape change,
 * and with none set the box moves without resizing. Edge drags move one side, and anchor drags
 * scale the box from a fixed corner at its current width-to-height ratio. Every result is then
 * pulled inside the margins and grown to minWidth if needed.
 */
package app.editor;

import android.graphics.Matrix;
import android.graphics.RectF;

public final class BlockResizer {

    /**
     * Edge drags, tested in this order: dragLeft moves the left edge and dragRight the right edge
     * by deltaX, dragBottom moves the top edge and dragTop the bottom edge by deltaY, and the
     * opposite edge stays put.
     */
    public boolean dragLeft;
    /**
     * Corner drags, tested after the edge flags in the order anchorRight, anchorBottom, anchorTop,
     * anchorLeft. Each keeps one corner fixed: anchorRight the bottom-right, anchorBottom the
     * bottom-left, anchorTop the top-left and anchorLeft the top-right.
     */
    public boolean anchorLeft;

    public boolean dragTop;
    public boolean anchorTop;

    public boolean dragRight;
    public boolean anchorBottom;

    public boolean dragBottom;
    public boolean anchorRight;

    public boolean fixed;
    /**
     * Result of updateBounds; every call overwrites it, and reset empties it.
     */
    public final RectF dragRect = new RectF();
    public final RectF scratchRect1 = new RectF();
    public final RectF scratchRect2 = new RectF();
    public final RectF scratchRect3 = new RectF();
    public final RectF scratchRect4 = new RectF();
    public final RectF scratchRect5 = new RectF();
    public final RectF scratchRect6 = new RectF();
    public final RectF scratchRect7 = new RectF();
    public final RectF scratchRect8 = new RectF();
    public final Matrix transform = new Matrix();
    public final float[] corners = new float[32];
    /**
     * Width over height of the target rect, recomputed on each corner drag so the box keeps that
     * shape; it stays -1 until the first one.
     */
    public float aspectRatio = -1;
    /**
     * Size a corner drag aims for before it is placed against the fixed corner and fitted to the
     * page.
     */
    public float boxWidth;
    public float boxHeight;

    /**
     * Computes dragRect from targetRect moved by deltaX and deltaY. minWidth is the smallest
     * allowed width and also the smallest height. maxRight and maxBottom bound the box only when
     * they are positive. margin keeps the final box that far inside 0 and those bounds.
     */
    public void updateBounds(float deltaX, float deltaY, RectF targetRect, float minWidth, float maxRight, float maxBottom, float margin) {
        // A null target clears all flags and leaves dragRect empty.
        if (targetRect == null) {
            reset();
            return;
        }

        float h;
        float w;

        // Corner drags first work out the target size in boxWidth and boxHeight; edge drags and
        // plain moves skip this step.
        if (anchorRight || anchorBottom || anchorTop || anchorLeft) {

            // Flip the deltas so that dragging a corner away from the anchored one grows the box
            if (anchorRight) {
                deltaX = -deltaX;
                deltaY = -deltaY;
            } else if (anchorBottom) {
                deltaY = -deltaY;
            } else if (!anchorTop && anchorLeft) {
                deltaX = -deltaX;
            }

            aspectRatio = targetRect.width() / targetRect.height();

            boxWidth = targetRect.width() + deltaX;
            // Only the height is floored at minWidth here; the width is checked after it is
            // matched to the ratio.
            boxHeight = Math.max(targetRect.height() + deltaY, minWidth);

            // Whichever side grew more relative to the ratio wins, and the other follows. A 100 by
            // 50 target (ratio 2) with deltas 20 and 5 gives 120 by 55; since 120/55 is about
            // 2.18, the height becomes 60.
            if (boxWidth / boxHeight > aspectRatio) {
                boxHeight = boxWidth / aspectRatio;
            } else {
                boxWidth = boxHeight * aspectRatio;
            }

            // Width limits come first, then height limits, and each resets the other side from the
            // ratio. With ratio 2, minWidth 30 and a 40 by 20 box, the width passes but the height
            // becomes 30 and the width 60.
            if (boxWidth < minWidth) {
                boxWidth = minWidth;
                boxHeight = boxWidth / aspectRatio;
            } else if (maxRight > 0f && boxWidth > maxRight) {
                boxWidth = maxRight;
                boxHeight = maxRight / aspectRatio;
            }

            if (boxHeight < minWidth) {
                boxHeight = minWidth;
                boxWidth = boxHeight * aspectRatio;
            } else if (maxBottom > 0f && boxHeight > maxBottom) {
                boxHeight = maxBottom;
                boxWidth = boxHeight * aspectRatio;
            }
        }

        if (dragLeft) {
            dragRect.set(targetRect.left + deltaX, targetRect.top, targetRect.right, targetRect.bottom);
            // Width is kept between minWidth and maxRight by moving the left edge back while the
            // right edge stays. Left 10, right 110, deltaX 95 and minWidth 20 give a width of 5,
            // so left becomes 90.
            if (dragRect.width() < minWidth) {
                dragRect.left = dragRect.right - minWidth;
            } else if (maxRight > 0f && dragRect.width() > maxRight) {
                dragRect.left = dragRect.right - maxRight;
            }
        } else if (dragRight) {
            dragRect.set(targetRect.left, targetRect.top, targetRect.right + deltaX, targetRect.bottom);
            if (dragRect.width() < minWidth) {
                dragRect.right = dragRect.left + minWidth;
            } else if (maxRight > 0f && dragRect.width() > maxRight) {
                dragRect.right = dragRect.left + maxRight;
            }
        } else if (dragBottom) {
            // dragBottom shifts the top edge by deltaY and keeps the bottom, with the same height
            // limits measured from the bottom.
            dragRect.set(targetRect.left, targetRect.top + deltaY, targetRect.right, targetRect.bottom);
            if (dragRect.height() < minWidth) {
                dragRect.top = dragRect.bottom - minWidth;
            } else if (maxBottom > 0f && dragRect.height() > maxBottom) {
                dragRect.top = dragRect.bottom - maxBottom;
            }
        } else if (dragTop) {
            // dragTop shifts the bottom edge by deltaY and keeps the top.
            dragRect.set(targetRect.left, targetRect.top, targetRect.right, targetRect.bottom + deltaY);
            if (dragRect.height() < minWidth) {
                dragRect.bottom = dragRect.top + minWidth;
            } else if (maxBottom > 0f && dragRect.height() > maxBottom) {
                dragRect.bottom = dragRect.top + maxBottom;
            }
        } else if (anchorRight) {
            dragRect.set(targetRect.right - boxWidth, targetRect.bottom - boxHeight, targetRect.right, targetRect.bottom);
        } else if (anchorBottom) {
            dragRect.set(targetRect.left, targetRect.bottom - boxHeight, targetRect.left + boxWidth, targetRect.bottom);
        } else if (anchorTop) {
            dragRect.set(targetRect.left, targetRect.top, targetRect.left + boxWidth, targetRect.top + boxHeight);
        } else if (anchorLeft) {
            dragRect.set(targetRect.right - boxWidth, targetRect.top, targetRect.right, targetRect.top + boxHeight);
        } else {
            // A plain move shifts the whole rect. Hitting 0 or maxRight/maxBottom slides it back
            // at its original size rather than shrinking it: a 50-wide rect moved to left -8 ends
            // at 0 to 50.
            dragRect.set(targetRect.left + deltaX, targetRect.top + deltaY, targetRect.right + deltaX, targetRect.bottom + deltaY);
            if (dragRect.left < 0f) {
                dragRect.left = 0f;
                dragRect.right = targetRect.width();
            }
            if (dragRect.top < 0f) {
                dragRect.top = 0f;
                dragRect.bottom = targetRect.height();
            }
            if (maxRight > 0f && dragRect.right > maxRight) {
                dragRect.right = maxRight;
                dragRect.left = maxRight - targetRect.width();
            }
            if (maxBottom > 0f && dragRect.bottom > maxBottom) {
                dragRect.bottom = maxBottom;
                dragRect.top = maxBottom - targetRect.height();
            }
        }

        if (dragRect != null) {
            // The final fit uses limits inset by margin; a limit of 0 or below leaves that axis
            // without an upper bound from here on.
            float limitRight = maxRight - margin;
            float limitBottom = maxBottom - margin;
            boolean hasMaxX = limitRight > 0f;
            boolean hasMaxY = limitBottom > 0f;

            // Keep the aspect ratio while fitting corner drags inside the page
            if ((anchorRight || anchorBottom || anchorTop || anchorLeft) && aspectRatio > 0f) {
                // In the fixed-corner fit, d0 and d1 are the width and height that fit between the
                // fixed corner and the page edge it grows toward, capped at the current size. w0
                // becomes the height that matches a width and w1 the width that matches a height.
                float d0, d1, w0, w1;

                // With the top-left fixed, overflow can only be past maxRight or maxBottom. With
                // left and top 0, ratio 2, a 300 by 150 box and maxRight 200, d0 is 200 and w0 is
                // 100, which fits the bottom, giving 200 by 100.
                if (anchorTop) {
                    d0 = hasMaxX ? Math.min(maxRight - dragRect.left, dragRect.width()) : dragRect.width();
                    d1 = hasMaxY ? Math.min(maxBottom - dragRect.top, dragRect.height()) : dragRect.height();

                    w0 = dragRect.width();
                    w1 = dragRect.height();
                    w0 = hasMaxX && dragRect.right > maxRight ? d0 : w0;
                    w1 = hasMaxY && dragRect.bottom > maxBottom ? d1 : w1;

                    w0 /= aspectRatio;
                    w1 *= aspectRatio;

                    // When the width is the side that overflows, the height follows it. If that
                    // height would then pass maxBottom, the height limit d1 decides instead and
                    // the width follows it.
                    if (hasMaxX && dragRect.right > maxRight) {
                        if (hasMaxY && dragRect.top + w0 > maxBottom) {
                            w = w1;
                            h = d1;
                        } else {
                            w = Math.min(dragRect.width(), d0);
                            h = w0;
                        }
                    } else if (hasMaxY && dragRect.bottom > maxBottom) {
                        if (hasMaxX && dragRect.left + w1 > maxRight) {
                            w = d0;
                            h = w0;
                        } else {
                            w = w1;
                            h = Math.min(dragRect.height(), d1);
                        }
                    } else {
                        w = dragRect.width();
                        h = dragRect.height();
                    }

                    // The minWidth floors run after the fit and keep the ratio, so they can push
                    // the box back past the page; the single-edge clamps below then pull the
                    // moving edges in.
                    if (w < minWidth) {
                        w = minWidth;
                        h = w / aspectRatio;
                    }
                    if (h < minWidth) {
                        h = minWidth;
                        w = h * aspectRatio;
                    }
                    dragRect.right = dragRect.left + w;
                    dragRect.bottom = dragRect.top + h;
                } else if (anchorRight) {
                    // With the bottom-right fixed, overflow means passing 0 on the left or top.
                    // When that axis has a limit, d0 is the room from 0 to the right edge and d1
                    // the room from 0 to the bottom.
                    d0 = hasMaxX ? Math.min(dragRect.right, dragRect.width()) : dragRect.width();
                    d1 = hasMaxY ? Math.min(dragRect.bottom, dragRect.height()) : dragRect.height();

                    w0 = dragRect.width();
                    w1 = dragRect.height();

                    w0 = dragRect.left < 0f ? d0 : w0;
                    w1 = dragRect.top < 0f ? d1 : w1;

                    w0 /= aspectRatio;
                    w1 *= aspectRatio;

                    if (dragRect.left < 0f) {
                        if (dragRect.bottom - w0 < 0f) {
                            w = w1;
                            h = d1;
                        } else {
                            w = Math.min(dragRect.width(), d0);
                            h = w0;
                        }
                    } else if (dragRect.top < 0f) {
                        if (dragRect.right - w1 < 0f) {
                            w = d0;
                            h = w0;
                        } else {
                            w = w1;
                            h = Math.min(dragRect.height(), d1);
                        }
                    } else {
                        w = dragRect.width();
                        h = dragRect.height();
                    }

                    if (w < minWidth) {
                        w = minWidth;
                        h = w / aspectRatio;
                    }
                    if (h < minWidth) {
                        h = minWidth;
                        w = h * aspectRatio;
                    }
                    dragRect.left = dragRect.right - w;
                    dragRect.top = dragRect.bottom - h;
                } else if (anchorBottom) {
                    // With the bottom-left fixed, the right edge is checked against maxRight and
                    // the top against 0.
                    d0 = hasMaxX ? Math.min(maxRight - dragRect.left, dragRect.width()) : dragRect.width();
                    d1 = hasMaxY ? Math.min(dragRect.bottom, dragRect.height()) : dragRect.height();

                    w0 = dragRect.width();
                    w1 = dragRect.height();

                    w0 = hasMaxX && dragRect.right > maxRight ? d0 : w0;
                    w1 = dragRect.top < 0f ? d1 : w1;

                    w0 /= aspectRatio;
                    w1 *= aspectRatio;

                    if (hasMaxX && dragRect.right > maxRight) {
                        if (dragRect.bottom - w0 < 0f) {
                            w = w1;
                            h = d1;
                        } else {
                            w = Math.min(dragRect.width(), d0);
                            h = w0;
                        }
                    } else if (dragRect.top < 0f) {
                        if (hasMaxX && dragRect.left + w1 > maxRight) {
                            w = d0;
                            h = w0;
                        } else {
                            w = w1;
                            h = Math.min(dragRect.height(), d1);
                        }
                    } else {
                        w = dragRect.width();
                        h = dragRect.height();
                    }

                    if (w < minWidth) {
                        w = minWidth;
                        h = w / aspectRatio;
                    }
                    if (h < minWidth) {
                        h = minWidth;
                        w = h * aspectRatio;
                    }
                    dragRect.right = dragRect.left + w;
                    dragRect.top = dragRect.bottom - h;
                } else if (anchorLeft) {
                    // With the top-right fixed, the left edge is checked against 0 and the bottom
                    // against maxBottom.
                    d0 = hasMaxX ? Math.min(dragRect.right, dragRect.width()) : dragRect.width();
                    d1 = hasMaxY ? Math.min(maxBottom - dragRect.top, dragRect.height()) : dragRect.height();

                    w0 = dragRect.width();
                    w1 = dragRect.height();

                    w0 = dragRect.left < 0f ? d0 : w0;
                    w1 = hasMaxY && dragRect.bottom > maxBottom ? d1 : w1;

                    w0 /= aspectRatio;
                    w1 *= aspectRatio;

                    if (dragRect.left < 0f) {
                        if (hasMaxY && dragRect.top + w0 > maxBottom) {
                            w = w1;
                            h = d1;
                        } else {
                            w = Math.min(dragRect.width(), d0);
                            h = w0;
                        }
                    } else if (hasMaxY && dragRect.bottom > maxBottom) {
                        if (dragRect.right - w1 < 0f) {
                            w = d0;
                            h = w0;
                        } else {
                            w = w1;
                            h = Math.min(dragRect.height(), d1);
                        }
                    } else {
                        w = dragRect.width();
                        h = dragRect.height();
                    }

                    if (w < minWidth) {
                        w = minWidth;
                        h = w / aspectRatio;
                    }
                    if (h < minWidth) {
                        h = minWidth;
                        w = h * aspectRatio;
                    }
                    dragRect.left = dragRect.right - w;
                    dragRect.bottom = dragRect.top + h;
                }
            }

            // Each clamp below handles only the edges the active flag can move, here the left
            // edge. It is pinned at margin, then the width is restored to minWidth and capped at
            // limitRight. These clamps move single edges and do not rescale the other side to the
            // ratio.
            if (dragLeft || anchorRight || anchorLeft) {
                if (dragRect.left < margin) {
                    dragRect.left = margin;
                    if (dragRect.width() < minWidth) {
                        dragRect.right = dragRect.left + minWidth;
                    }
                    if (hasMaxX && dragRect.right > limitRight) {
                        dragRect.right = limitRight;
                    }
                }
            }

            // The right edge is capped at limitRight, then the left edge gives way for minWidth
            // but not past margin.
            if (dragRight || anchorBottom || anchorTop) {
                if (hasMaxX && dragRect.right > limitRight) {
                    dragRect.right = limitRight;
                    if (dragRect.width() < minWidth) {
                        dragRect.left = dragRect.right - minWidth;
                    }
                    if (dragRect.left < margin) {
                        dragRect.left = margin;
                    }
                }
            }

            if (dragBottom || anchorRight || anchorBottom) {
                if (dragRect.top < margin) {
                    dragRect.top = margin;
                    if (dragRect.height() < minWidth) {
                        dragRect.bottom = dragRect.top + minWidth;
                    }
                    if (hasMaxY && dragRect.bottom > limitBottom) {
                        dragRect.bottom = limitBottom;
                    }
                }
            }

            if (dragTop || anchorLeft || anchorTop) {
                if (hasMaxY && dragRect.bottom > limitBottom) {
                    dragRect.bottom = limitBottom;
                    if (dragRect.height() < minWidth) {
                        dragRect.top = dragRect.bottom - minWidth;
                    }
                    if (dragRect.top < margin) {
                        dragRect.top = margin;
                    }
                }
            }

            // Plain move: shift the whole rect back inside the margins
            if (!(dragLeft || dragRight || dragBottom || dragTop || anchorRight || anchorBottom || anchorTop || anchorLeft)) {
                // w and h are reused as the distances the rect sits past the margin. With margin 8
                // and left 3, the rect shifts right by 5 and keeps its width.
                w = margin - dragRect.left;
                h = margin - dragRect.top;

                if (w > 0f) {
                    dragRect.left = margin;
                    dragRect.right += w;
                }
                if (h > 0f) {
                    dragRect.top = margin;
                    dragRect.bottom += h;
                }
                // The far-side shift runs last, so a rect wider than the space between the margins
                // ends flush with limitRight, with its left edge below margin.
                if (hasMaxX) {
                    w = dragRect.right - limitRight;
                    if (w > 0f) {
                        dragRect.right = limitRight;
                        dragRect.left -= w;
                    }
                }
                if (hasMaxY) {
                    h = dragRect.bottom - limitBottom;
                    if (h > 0f) {
                        dragRect.bottom = limitBottom;
                        dragRect.top -= h;
                    }
                }
            }

            // As a last step in every case, a side still shorter than minWidth is rebuilt around
            // its centre and then slid inside the margins. For example, centreX 50 and minWidth 40
            // give 30 to 70.
            if (minWidth > 0f) {
                if (dragRect.width() < minWidth) {
                    h = dragRect.centerX();
                    w = minWidth / 2f;

                    dragRect.left = h - w;
                    dragRect.right = h + w;

                    if (dragRect.left < margin) {
                        dragRect.left = margin;
                        dragRect.right = margin + minWidth;
                    }
                    if (hasMaxX && dragRect.right > limitRight) {
                        dragRect.right = limitRight;
                        dragRect.left = limitRight - minWidth;
                    }
                }
                if (dragRect.height() < minWidth) {
                    h = dragRect.centerY();
                    w = minWidth / 2f;

                    dragRect.top = h - w;
                    dragRect.bottom = h + w;

                    if (dragRect.top < margin) {
                        dragRect.top = margin;
                        dragRect.bottom = margin + minWidth;
                    }
                    if (hasMaxY && dragRect.bottom > limitBottom) {
                        dragRect.bottom = limitBottom;
                        dragRect.top = limitBottom - minWidth;
                    }
                }
            }
        }
    }

    /**
     * Clears the flags, fixed and every rect. aspectRatio, boxWidth, boxHeight, transform and
     * corners keep their values.
     */
    public void reset() {
        dragLeft = false;
        anchorLeft = false;
        dragTop = false;
        anchorTop = false;
        dragRight = false;
        anchorBottom = false;
        dragBottom = false;
        anchorRight = false;
        fixed = false;

        dragRect.setEmpty();
        scratchRect1.setEmpty();
        scratchRect2.setEmpty();
        scratchRect3.setEmpty();
        scratchRect4.setEmpty();
        scratchRect5.setEmpty();
        scratchRect6.setEmpty();
        scratchRect7.setEmpty();
        scratchRect8.setEmpty();
    }

    /**
     * The JVM initialises this holder class on first access, so INSTANCE is created once and its
     * fields are shared by every caller.
     */
    public static final class InstanceHolder {
        public static final BlockResizer INSTANCE = new BlockResizer();
    }

}
