/*
 * Places a table cell segment inside its box by computing its x and y from a constraint spec's
 * mode, align and anchor bytes and from the box's size and margins. The same class also serves as
 * a clock and an empty dialog callback. applyConstraints runs a horizontal pass, then an
 * independent vertical pass. Each pass either scales a width or margin by a fraction given in
 * thousandths, or places the spec's bounds rectangle against a reference edge. Several anchors
 * flip their edge by the parity of renderMode on the TableView three owner links above the
 * segment. Anchors 10 and 11 take their edge from sumTopOffsets and adjustForCenter. Combinations
 * the code doesn't match leave that coordinate untouched.
 */
package app.ui.handlers;

import android.os.SystemClock;

import app.layout.line.CellSegment;
import app.layout.line.ContainerNode;
import app.layout.line.TableView;

import com.google.android.gms.internal.play_billing.zzcy;
import com.google.android.spw.java.awt.Rectangle;

import layoutcore.BoxBase;
import layoutcore.BoxState;
import layoutcore.LayoutNode;

import timing.PositionProvider;
import constraint.ConstraintSpec;
import callback.DialogCallback;

public final class ConstraintPositioner implements DialogCallback, PositionProvider, zzcy {
    // Float bits go into the high 32 bits, the flag into the lowest bit.
    public static final long packFloatBits(float value, boolean flag) {
        // floatToIntBits yields an int, which widens to a sign-extended long. Shifting left 32
        // pushes the extension out, so the high word is exactly the float's bits and the low word
        // is zero before the flag is ORed in; with flag true, bit 0 becomes 1.
        long bits = Float.floatToIntBits(value);
        return (flag ? 1L : 0L) | (bits << 32);
    }

    /**
     * Subtracts half of contentSize only when top exceeds contentSize: with top 30, contentSize 20
     * and value 100 the result is 90, while top 10 returns 100. Integer division truncates, so a
     * contentSize of 21 also subtracts 10.
     */
    public static int adjustForCenter(int value, BoxState boxState) {
        int top = boxState.top;
        int contentSize = boxState.contentSize;
        return top > contentSize ? value - (contentSize / 2) : value;
    }

    /**
     * Walks the getNext chain from the container, adding each node's getY, and stops at null or at
     * the first node of type 4, whose Y isn't added. A null start or a type-4 start gives 0; Y
     * values 10 and 20 followed by a type-4 node give 30.
     */
    public static int sumTopOffsets(ContainerNode containerNode) {
        LayoutNode layoutNodeNextInFlow = containerNode;
        int heldLockCount = 0;
        while (layoutNodeNextInFlow != null && layoutNodeNextInFlow.getType() != 4) {
            heldLockCount += layoutNodeNextInFlow.getY();
            layoutNodeNextInFlow = layoutNodeNextInFlow.getNext();
        }
        return heldLockCount;
    }

    // Sets the segment's x and y from the constraint's anchors and the box's margins.
    public static void applyConstraints(CellSegment cellSegment, ConstraintSpec constraintSpec, BoxState boxState) {
        // Holds the vertical fraction result that anchors 2, 1, 6 and 7 share before it is stored
        // in y.
        int rounded;
        byte horizontalMode = constraintSpec.horizontalMode;
        byte horizontalAnchor = constraintSpec.horizontalAnchor;
        // Mode 1 places x as a fraction of a width or margin. horizontalFraction is in
        // thousandths, so 250 means 0.25, and anchor 2 with width 400 gives x 100.
        if (horizontalMode == 1) {
            float horizontalFraction = constraintSpec.horizontalFraction / 1000.0f;
            if (horizontalAnchor == 2) {
                cellSegment.x = Math.round(boxState.width * horizontalFraction);
            } else if (horizontalAnchor == 1) {
                // Anchor 1 scales the space between the margins, then adds the left margin: width
                // 400, left 40, right 60 and 0.25 give round(300 × 0.25) + 40 = 115.
                int left = boxState.left;
                cellSegment.x = Math.round((boxState.width - left - boxState.right) * horizontalFraction) + left;
            } else if (horizontalAnchor == 4) {
                // Anchor 4 scales only the left margin. Anchor 5, handled in the last else, scales
                // the right margin from where it starts.
                cellSegment.x = Math.round(boxState.left * horizontalFraction);
            } else if (horizontalAnchor != 5) {
                // Anchors 9 and 8 read renderMode three owner links up; any null link keeps x, and
                // a non-TableView there fails the cast. Odd parity sends 9 to the right-margin
                // form and 8 to the left-margin form, even parity swaps them, and any other anchor
                // keeps x.
                if (horizontalAnchor == 9) {
                    if (cellSegment.owner != null && cellSegment.owner.owner != null && cellSegment.owner.owner.owner != null) {
                        if (((TableView) cellSegment.owner.owner.owner).renderMode % 2 == 1) {
                            cellSegment.x = Math.round(boxState.right * horizontalFraction) + (boxState.width - boxState.right);
                        } else {
                            cellSegment.x = Math.round(boxState.left * horizontalFraction);
                        }
                    }
                } else if (horizontalAnchor == 8 && cellSegment.owner != null && cellSegment.owner.owner != null && cellSegment.owner.owner.owner != null) {
                    if (((TableView) cellSegment.owner.owner.owner).renderMode % 2 == 1) {
                        cellSegment.x = Math.round(boxState.left * horizontalFraction);
                    } else {
                        cellSegment.x = Math.round(boxState.right * horizontalFraction) + (boxState.width - boxState.right);
                    }
                }
            } else {
                // Width 400, right 60 and fraction 0.5 give round(30) + 340 = 370.
                cellSegment.x = Math.round(boxState.right * horizontalFraction) + (boxState.width - boxState.right);
            }
        } else {
            // Outside fraction mode, horizontalAlign chooses how the bounds rectangle meets the
            // reference edge picked by the anchor.
            byte horizontalAlign = constraintSpec.horizontalAlign;
            // Align 0 offsets the edge by bounds.a. Anchors 1, 10, 0 and 3 start at the left
            // margin, 2 and 4 at 0, and 5 at the start of the right margin. Anchors 9 and 8 pick
            // between that start and 0 by parity.
            if (horizontalAlign == 0) {
                Rectangle bounds = constraintSpec.getBounds();
                byte horizontalAnchor2 = constraintSpec.horizontalAnchor;
                if (horizontalAnchor2 == 1 || horizontalAnchor2 == 10 || horizontalAnchor2 == 0 || horizontalAnchor2 == 3) {
                    cellSegment.x = boxState.left + bounds.a;
                } else if (horizontalAnchor2 != 2 && horizontalAnchor2 != 4) {
                    if (horizontalAnchor2 == 5) {
                        cellSegment.x = (boxState.width - boxState.right) + bounds.a;
                    } else if (horizontalAnchor2 == 9) {
                        if (cellSegment.owner != null && cellSegment.owner.owner != null && cellSegment.owner.owner.owner != null) {
                            if (((TableView) cellSegment.owner.owner.owner).renderMode % 2 == 1) {
                                cellSegment.x = (boxState.width - boxState.right) + bounds.a;
                            } else {
                                cellSegment.x = bounds.a;
                            }
                        }
                    } else if (horizontalAnchor2 == 8 && cellSegment.owner != null && cellSegment.owner.owner != null && cellSegment.owner.owner.owner != null) {
                        if (((TableView) cellSegment.owner.owner.owner).renderMode % 2 == 1) {
                            cellSegment.x = bounds.a;
                        } else {
                            cellSegment.x = (boxState.width - boxState.right) + bounds.a;
                        }
                    }
                } else {
                    cellSegment.x = bounds.a;
                }
            } else if (horizontalAlign == 1) {
                if (horizontalAnchor == 1 || horizontalAnchor == 10 || horizontalAnchor == 0 || horizontalAnchor == 3) {
                    cellSegment.x = boxState.left;
                } else if (horizontalAnchor != 2 && horizontalAnchor != 4) {
                    if (horizontalAnchor == 5) {
                        cellSegment.x = boxState.width - boxState.right;
                    } else if (horizontalAnchor == 9) {
                        if (cellSegment.owner != null && cellSegment.owner.owner != null && cellSegment.owner.owner.owner != null) {
                            if (((TableView) cellSegment.owner.owner.owner).renderMode % 2 == 1) {
                                cellSegment.x = boxState.width - boxState.right;
                            } else {
                                cellSegment.x = 0;
                            }
                        }
                    } else if (horizontalAnchor == 8 && cellSegment.owner != null && cellSegment.owner.owner != null && cellSegment.owner.owner.owner != null) {
                        if (((TableView) cellSegment.owner.owner.owner).renderMode % 2 == 1) {
                            cellSegment.x = 0;
                        } else {
                            cellSegment.x = boxState.width - boxState.right;
                        }
                    }
                } else {
                    cellSegment.x = 0;
                }
            } else if (horizontalAlign == 2) {
                // Align 2 centers by subtracting half of bounds.c, truncated so 51 subtracts 25;
                // anchor 2 with width 400 and c 50 gives 200 - 25 = 175.
                int halfWidth = constraintSpec.getBounds().c / 2;
                byte horizontalAnchor3 = constraintSpec.horizontalAnchor;
                if (horizontalAnchor3 == 2) {
                    cellSegment.x = (boxState.width / 2) - halfWidth;
                } else if (horizontalAnchor3 != 1 && horizontalAnchor3 != 0) {
                    if (horizontalAnchor3 == 3) {
                        cellSegment.x = boxState.left - halfWidth;
                    } else if (horizontalAnchor3 == 4) {
                        cellSegment.x = (boxState.left / 2) - halfWidth;
                    } else if (horizontalAnchor3 == 5) {
                        cellSegment.x = (boxState.width - (boxState.right / 2)) - halfWidth;
                    } else if (horizontalAnchor3 == 9) {
                        if (cellSegment.owner != null && cellSegment.owner.owner != null && cellSegment.owner.owner.owner != null) {
                            if (((TableView) cellSegment.owner.owner.owner).renderMode % 2 == 1) {
                                cellSegment.x = (boxState.width - (boxState.right / 2)) - halfWidth;
                            } else {
                                cellSegment.x = (boxState.left / 2) - halfWidth;
                            }
                        }
                    } else if (horizontalAnchor3 == 8 && cellSegment.owner != null && cellSegment.owner.owner != null && cellSegment.owner.owner.owner != null) {
                        if (((TableView) cellSegment.owner.owner.owner).renderMode % 2 == 1) {
                            cellSegment.x = (boxState.left / 2) - halfWidth;
                        } else {
                            cellSegment.x = (boxState.width - (boxState.right / 2)) - halfWidth;
                        }
                    }
                } else {
                    // Anchors 1 and 0 center between the margins: width 400, left 40, right 60 and
                    // c 50 give 150 + 40 - 25 = 165.
                    int left = boxState.left;
                    cellSegment.x = (((boxState.width - left) - boxState.right) / 2) + left - halfWidth;
                }
            } else if (horizontalAlign == 3) {
                // Align 3 ends the bounds at the edge by subtracting bounds.c. Anchors 2 and 5 use
                // the full width, 1 and 0 the start of the right margin, and 3 and 4 the left
                // margin. Anchors 9 and 8 switch between full width and left margin by parity.
                Rectangle bounds2 = constraintSpec.getBounds();
                byte horizontalAnchor4 = constraintSpec.horizontalAnchor;
                if (horizontalAnchor4 == 2 || horizontalAnchor4 == 5) {
                    cellSegment.x = (boxState.width - bounds2.c) + 0;
                } else if (horizontalAnchor4 == 1 || horizontalAnchor4 == 0) {
                    cellSegment.x = ((boxState.width - boxState.right) - bounds2.c) + 0;
                } else if (horizontalAnchor4 == 3 || horizontalAnchor4 == 4) {
                    cellSegment.x = (boxState.left - bounds2.c) + 0;
                } else if (horizontalAnchor4 == 9) {
                    if (cellSegment.owner != null && cellSegment.owner.owner != null && cellSegment.owner.owner.owner != null) {
                        if (((TableView) cellSegment.owner.owner.owner).renderMode % 2 == 1) {
                            cellSegment.x = (boxState.width - bounds2.c) + 0;
                        } else {
                            cellSegment.x = (boxState.left - bounds2.c) + 0;
                        }
                    }
                } else if (horizontalAnchor4 == 8 && cellSegment.owner != null && cellSegment.owner.owner != null && cellSegment.owner.owner.owner != null) {
                    if (((TableView) cellSegment.owner.owner.owner).renderMode % 2 == 1) {
                        cellSegment.x = (boxState.left - bounds2.c) + 0;
                    } else {
                        cellSegment.x = (boxState.width - bounds2.c) + 0;
                    }
                }
            } else if (horizontalAlign == 6) {
                // Aligns 6 and 7 handle only anchors 2 and 1 and mirror each other by parity.
                // Align 6 places x at 0 or the left margin when renderMode is odd, and subtracts
                // bounds.c from the full width or the right-margin start when even; align 7 does
                // the reverse. Missing owner links keep x.
                BoxBase boxBase = cellSegment.owner;
                if (boxBase != null && boxBase.owner != null && boxBase.owner.owner != null) {
                    TableView tableView = (TableView) boxBase.owner.owner;
                    Rectangle bounds3 = constraintSpec.getBounds();
                    byte horizontalAnchor5 = constraintSpec.horizontalAnchor;
                    if (tableView.renderMode % 2 == 1) {
                        if (horizontalAnchor5 == 2) {
                            cellSegment.x = 0 + 0;
                        } else if (horizontalAnchor5 == 1) {
                            cellSegment.x = boxState.left + 0;
                        }
                    } else if (horizontalAnchor5 == 2) {
                        cellSegment.x = (boxState.width - bounds3.c) + 0;
                    } else if (horizontalAnchor5 == 1) {
                        cellSegment.x = ((boxState.width - boxState.right) - bounds3.c) + 0;
                    }
                }
            } else if (horizontalAlign == 7) {
                BoxBase boxBase2 = cellSegment.owner;
                if (boxBase2 != null && boxBase2.owner != null && boxBase2.owner.owner != null) {
                    TableView tableView2 = (TableView) boxBase2.owner.owner;
                    Rectangle bounds4 = constraintSpec.getBounds();
                    byte horizontalAnchor6 = constraintSpec.horizontalAnchor;
                    if (tableView2.renderMode % 2 == 1) {
                        if (horizontalAnchor6 == 2) {
                            cellSegment.x = (boxState.width - bounds4.c) + 0;
                        } else if (horizontalAnchor6 == 1) {
                            cellSegment.x = ((boxState.width - boxState.right) - bounds4.c) + 0;
                        }
                    } else if (horizontalAnchor6 == 2) {
                        cellSegment.x = 0 + 0;
                    } else if (horizontalAnchor6 == 1) {
                        cellSegment.x = boxState.left + 0;
                    }
                }
            }
        }
        // The vertical pass follows the same scheme with verticalMode, verticalAlign and
        // verticalAnchor, using top, bottom and height where the horizontal pass used left, right
        // and width.
        byte verticalMode = constraintSpec.verticalMode;
        byte verticalAnchor = constraintSpec.verticalAnchor;
        if (verticalMode != 1) {
            byte verticalAlign = constraintSpec.verticalAlign;
            if (verticalAlign == 0) {
                // Align 0 offsets the edge by bounds.b. Anchors 2 and 6 start at 0, 1 at the top
                // margin, and 7 at the start of the bottom margin. Anchors 8 and 9 pick between 0
                // and that start by parity.
                Rectangle bounds5 = constraintSpec.getBounds();
                byte verticalAnchor2 = constraintSpec.verticalAnchor;
                if (verticalAnchor2 == 2 || verticalAnchor2 == 6) {
                    cellSegment.y = bounds5.b + 0;
                } else if (verticalAnchor2 == 8 || verticalAnchor2 == 9) {
                    if (cellSegment.owner != null && cellSegment.owner.owner != null && cellSegment.owner.owner.owner != null) {
                        if (((TableView) cellSegment.owner.owner.owner).renderMode % 2 == 1) {
                            cellSegment.y = bounds5.b + 0;
                        } else {
                            cellSegment.y = ((boxState.height - boxState.bottom) + bounds5.b) - 0;
                        }
                    }
                } else if (verticalAnchor2 == 1) {
                    cellSegment.y = boxState.top + bounds5.b;
                } else if (verticalAnchor2 == 10 || verticalAnchor2 == 11) {
                    // Anchors 10 and 11 apply only when the owner's owner is a ContainerNode. The
                    // edge is the summed Y of its flow chain after adjustForCenter; otherwise y is
                    // kept.
                    BoxBase boxBase3 = cellSegment.owner;
                    if (boxBase3 != null && boxBase3.owner instanceof ContainerNode) {
                        cellSegment.y = adjustForCenter(sumTopOffsets((ContainerNode) boxBase3.owner), boxState) + bounds5.b;
                    }
                } else if (verticalAnchor2 == 7) {
                    cellSegment.y = ((boxState.height - boxState.bottom) + bounds5.b) - 0;
                }
            } else if (verticalAlign == 4) {
                // Align 4 uses align 0's reference edges without the bounds.b offset.
                if (verticalAnchor == 2 || verticalAnchor == 6) {
                    cellSegment.y = 0 + 0;
                } else if (verticalAnchor == 8 || verticalAnchor == 9) {
                    if (cellSegment.owner != null && cellSegment.owner.owner != null && cellSegment.owner.owner.owner != null) {
                        if (((TableView) cellSegment.owner.owner.owner).renderMode % 2 == 1) {
                            cellSegment.y = 0 + 0;
                        } else {
                            cellSegment.y = ((boxState.height - boxState.bottom) + 0) - 0;
                        }
                    }
                } else if (verticalAnchor == 1) {
                    cellSegment.y = boxState.top + 0;
                } else if (verticalAnchor == 10 || verticalAnchor == 11) {
                    BoxBase boxBase4 = cellSegment.owner;
                    if (boxBase4 != null && boxBase4.owner instanceof ContainerNode) {
                        cellSegment.y = adjustForCenter(sumTopOffsets((ContainerNode) boxBase4.owner), boxState) + 0;
                    }
                } else if (verticalAnchor == 7) {
                    cellSegment.y = ((boxState.height - boxState.bottom) + 0) - 0;
                }
            } else if (verticalAlign == 2) {
                // Align 2 centers vertically with half of bounds.d: anchor 1 with height 600, top
                // 50, bottom 70 and d 40 gives 240 + 50 - 20 = 270.
                Rectangle bounds6 = constraintSpec.getBounds();
                byte verticalAnchor3 = constraintSpec.verticalAnchor;
                int halfHeight = bounds6.d / 2;
                if (verticalAnchor3 == 2) {
                    cellSegment.y = (boxState.height / 2) - halfHeight;
                } else if (verticalAnchor3 == 1) {
                    int top = boxState.top;
                    cellSegment.y = (((boxState.height - top) - boxState.bottom) / 2) + top - halfHeight;
                } else if (verticalAnchor3 == 6) {
                    cellSegment.y = (boxState.top / 2) - halfHeight;
                } else if (verticalAnchor3 == 8 || verticalAnchor3 == 9) {
                    if (cellSegment.owner != null && cellSegment.owner.owner != null && cellSegment.owner.owner.owner != null) {
                        if (((TableView) cellSegment.owner.owner.owner).renderMode % 2 == 1) {
                            cellSegment.y = (boxState.top / 2) - halfHeight;
                        } else {
                            cellSegment.y = ((boxState.height - (boxState.bottom / 2)) - halfHeight) + 0;
                        }
                    }
                } else if (verticalAnchor3 == 7) {
                    cellSegment.y = ((boxState.height - (boxState.bottom / 2)) - halfHeight) + 0;
                } else if (verticalAnchor3 == 10 || verticalAnchor3 == 11) {
                    BoxBase boxBase5 = cellSegment.owner;
                    if (boxBase5 != null && boxBase5.owner instanceof ContainerNode) {
                        cellSegment.y = (adjustForCenter(sumTopOffsets((ContainerNode) boxBase5.owner), boxState) - halfHeight) + 0;
                    }
                }
            } else if (verticalAlign == 5) {
                // Align 5 subtracts bounds.d from the edge. For anchors 10 and 11, the container's
                // contentOffset is added to the chain offset before the subtraction.
                Rectangle bounds7 = constraintSpec.getBounds();
                byte verticalAnchor4 = constraintSpec.verticalAnchor;
                if (verticalAnchor4 == 2 || verticalAnchor4 == 7) {
                    cellSegment.y = (boxState.height - bounds7.d) + 0;
                } else if (verticalAnchor4 == 1) {
                    cellSegment.y = ((boxState.height - boxState.bottom) - bounds7.d) + 0;
                } else if (verticalAnchor4 == 6) {
                    cellSegment.y = ((boxState.top - bounds7.d) + 0) - 0;
                } else if (verticalAnchor4 == 8 || verticalAnchor4 == 9) {
                    if (cellSegment.owner != null && cellSegment.owner.owner != null && cellSegment.owner.owner.owner != null) {
                        if (((TableView) cellSegment.owner.owner.owner).renderMode % 2 == 1) {
                            cellSegment.y = ((boxState.top - bounds7.d) + 0) - 0;
                        } else {
                            cellSegment.y = (boxState.height - bounds7.d) + 0;
                        }
                    }
                } else if (verticalAnchor4 == 10 || verticalAnchor4 == 11) {
                    BoxBase boxBase6 = cellSegment.owner;
                    if (boxBase6 != null && boxBase6.owner instanceof ContainerNode) {
                        ContainerNode containerNode = (ContainerNode) boxBase6.owner;
                        cellSegment.y = ((adjustForCenter(sumTopOffsets(containerNode), boxState) + containerNode.contentOffset) - bounds7.d) + 0;
                    }
                }
            } else if (verticalAlign == 6) {
                // Aligns 6 and 7 largely swap two formula sets by parity. One set uses align 4's
                // edges, with anchor 2 at half of contentSize. The other subtracts bounds.d like
                // align 5, with anchor 2 at height minus baseOffset. Anchors 8 and 9 differ
                // between the two aligns. Here the 10 and 11 branches cast the owner's owner to
                // ContainerNode directly.
                Rectangle bounds8 = constraintSpec.getBounds();
                byte verticalAnchor5 = constraintSpec.verticalAnchor;
                BoxBase boxBase7 = cellSegment.owner;
                if (boxBase7 != null && boxBase7.owner != null && boxBase7.owner.owner != null) {
                    TableView tableView3 = (TableView) boxBase7.owner.owner;
                    if (tableView3.renderMode % 2 == 1) {
                        if (verticalAnchor5 == 2) {
                            cellSegment.y = (boxState.contentSize / 2) + 0;
                        } else if (verticalAnchor5 == 1) {
                            cellSegment.y = boxState.top + 0;
                        } else if (verticalAnchor5 == 10 || verticalAnchor5 == 11) {
                            ContainerNode containerNode = (ContainerNode) boxBase7.owner;
                            cellSegment.y = adjustForCenter(sumTopOffsets(containerNode), boxState) + 0;
                        } else if (verticalAnchor5 == 6) {
                            cellSegment.y = 0 + 0;
                        } else if (verticalAnchor5 == 7) {
                            cellSegment.y = ((boxState.height - boxState.bottom) + 0) - 0;
                        } else if (verticalAnchor5 == 8 || verticalAnchor5 == 9) {
                            cellSegment.y = 0 + 0;
                        }
                    } else if (verticalAnchor5 == 2) {
                        cellSegment.y = ((boxState.height - boxState.baseOffset) + 0) - 0;
                    } else if (verticalAnchor5 == 1) {
                        cellSegment.y = ((boxState.height - boxState.bottom) - bounds8.d) + 0;
                    } else if (verticalAnchor5 == 10 || verticalAnchor5 == 11) {
                        ContainerNode containerNode2 = (ContainerNode) boxBase7.owner;
                        cellSegment.y = ((adjustForCenter(sumTopOffsets(containerNode2), boxState) + containerNode2.contentOffset) - bounds8.d) + 0;
                    } else if (verticalAnchor5 == 6) {
                        cellSegment.y = ((boxState.top - bounds8.d) + 0) - 0;
                    } else if (verticalAnchor5 == 7) {
                        cellSegment.y = (boxState.height - bounds8.d) + 0;
                    } else if (verticalAnchor5 == 8 || verticalAnchor5 == 9) {
                        cellSegment.y = (boxState.height - bounds8.d) + 0;
                    }
                }
            } else if (verticalAlign == 7) {
                Rectangle bounds9 = constraintSpec.getBounds();
                byte verticalAnchor6 = constraintSpec.verticalAnchor;
                BoxBase boxBase8 = cellSegment.owner;
                if (boxBase8 != null && boxBase8.owner != null && boxBase8.owner.owner != null) {
                    TableView tableView4 = (TableView) boxBase8.owner.owner;
                    if (tableView4.renderMode % 2 == 1) {
                        if (verticalAnchor6 == 2) {
                            cellSegment.y = ((boxState.height - boxState.baseOffset) + 0) - 0;
                        } else if (verticalAnchor6 == 1) {
                            cellSegment.y = ((boxState.height - boxState.bottom) - bounds9.d) + 0;
                        } else if (verticalAnchor6 == 10 || verticalAnchor6 == 11) {
                            ContainerNode containerNode3 = (ContainerNode) boxBase8.owner;
                            cellSegment.y = ((adjustForCenter(sumTopOffsets(containerNode3), boxState) + containerNode3.contentOffset) - bounds9.d) + 0;
                        } else if (verticalAnchor6 == 6) {
                            cellSegment.y = ((boxState.top - bounds9.d) + 0) - 0;
                        } else if (verticalAnchor6 == 7) {
                            cellSegment.y = (boxState.height - bounds9.d) + 0;
                        } else if (verticalAnchor6 == 8 || verticalAnchor6 == 9) {
                            cellSegment.y = ((boxState.top - bounds9.d) + 0) - 0;
                        }
                    } else if (verticalAnchor6 == 2) {
                        cellSegment.y = (boxState.contentSize / 2) + 0;
                    } else if (verticalAnchor6 == 1) {
                        cellSegment.y = boxState.top + 0;
                    } else if (verticalAnchor6 == 10 || verticalAnchor6 == 11) {
                        cellSegment.y = adjustForCenter(sumTopOffsets((ContainerNode) boxBase8.owner), boxState) + 0;
                    } else if (verticalAnchor6 == 6) {
                        cellSegment.y = 0 + 0;
                    } else if (verticalAnchor6 == 7) {
                        cellSegment.y = ((boxState.height - boxState.bottom) + 0) - 0;
                    } else if (verticalAnchor6 == 8 || verticalAnchor6 == 9) {
                        cellSegment.y = ((boxState.height - boxState.bottom) + 0) - 0;
                    }
                }
            }
        } else {
            // In fraction mode, anchors 2, 1, 6 and 7 compute into rounded and store it at the
            // end. Anchors 8 and 9 store y and return directly, and any other anchor returns with
            // y unchanged.
            float verticalFraction = constraintSpec.verticalFraction / 1000.0f;
            if (verticalAnchor == 2) {
                rounded = Math.round(boxState.height * verticalFraction);
            } else if (verticalAnchor == 1) {
                int top = boxState.top;
                rounded = Math.round((boxState.height - top - boxState.bottom) * verticalFraction) + top;
            } else if (verticalAnchor == 6) {
                rounded = Math.round(boxState.top * verticalFraction);
            } else if (verticalAnchor != 7) {
                if (verticalAnchor != 9) {
                    if (verticalAnchor != 8) {
                        return;
                    }
                }
                // Odd parity scales the top margin, even parity scales the bottom margin from
                // where it starts, and missing owner links return with y kept.
                if (cellSegment.owner != null && cellSegment.owner.owner != null && cellSegment.owner.owner.owner != null) {
                    if (((TableView) cellSegment.owner.owner.owner).renderMode % 2 == 1) {
                        cellSegment.y = Math.round(boxState.top * verticalFraction);
                        return;
                    } else {
                        cellSegment.y = Math.round(boxState.bottom * verticalFraction) + (boxState.height - boxState.bottom);
                        return;
                    }
                }
                return;
            } else {
                // Height 600, bottom 70 and fraction 500 give round(35) + 530 = 565.
                rounded = Math.round(boxState.bottom * verticalFraction) + (boxState.height - boxState.bottom);
            }
            cellSegment.y = rounded;
        }
    }

    /**
     * elapsedRealtime counts milliseconds since boot, including deep sleep, and doesn't go
     * backwards when the wall clock changes, so it suits measuring intervals.
     */
    @Override // timing.PositionProvider
    public long getCurrentTime() {
        return SystemClock.elapsedRealtime();
    }

    /**
     * Both callback methods do nothing.
     */
    @Override // callback.DialogCallback
    public void onStart() {
    }

    @Override // callback.DialogCallback
    public void onStop() {
    }
}
